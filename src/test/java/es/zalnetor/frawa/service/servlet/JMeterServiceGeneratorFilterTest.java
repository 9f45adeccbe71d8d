/*
 * Checks JMeterServiceGeneratorFilter, which writes each service call as a JMeter sample file
 * under target/jmeter-samples. It also checks its main, which merges the samples of a folder into
 * one plan. Recording is checked by comparing the folder's listing before and after a call.
 * Merging is checked on files whose dates come from setLastModified, or from the file names with
 * -n.
 */
package es.zalnetor.frawa.service.servlet;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.zalnetor.frawa.Output;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class JMeterServiceGeneratorFilterTest {

	private File samples = new File( "target/jmeter-samples" );
	private File plan = new File( "target/plan.jmx" );

	private Set<String> recorded()
	{
		// list returns null while the folder does not exist yet, e.g. on a first run, which gives
		// an empty set.
		String[] names = samples.list();
		return new HashSet<String>( names == null ? Arrays.asList() : Arrays.asList( names ) );
	}

	@Test
	public void recordsEachServiceRequestAsASampler() throws Exception
	{
		Set<String> before = recorded();
		ServiceFiltersTest.serve( new JMeterServiceGeneratorFilter(), "<login>a&b ñ</login>", null, "login", null );
		Set<String> added = recorded();
		added.removeAll( before );
		assertEquals( 1, added.size() );
		String name = added.iterator().next();
		// Expected name, e.g. 2020-01-01T10:00:00Z_00000001_login.jmx: a UTC instant, eight
		// digits, then the service name.
		assertTrue( name, name.matches( "\\d{4}-\\d\\d-\\d\\dT[0-9:]+Z_\\d{8}_login\\.jmx" ) );
		String sample = new String( Files.readAllBytes( new File( samples, name ).toPath() ), ISO_8859_1 );
		// The request XML must be escaped inside the sample, and the ñ must survive when read as
		// ISO-8859-1.
		assertTrue( sample.contains( "&lt;login&gt;a&amp;b ñ&lt;/login&gt;" ) );
		// The sampler's URL is built from JMeter variables and ends at the /services path.
		assertTrue( sample.contains( "${protocol}://${server}:${port}/${application}/services<" ) );
	}

	private static void sample( File folder, String name, String time ) throws Exception
	{
		File f = new File( folder, name );
		// Each sample is a small XML document with its own declaration, written as ISO-8859-1 so
		// the ñ checks the charset.
		Files.write( f.toPath(), ( "<?xml version=\"1.0\"?>\n<node>" + name + " ñ</node>\n" ).getBytes( ISO_8859_1 ) );
		// The modification time gives the sample its date unless -n is used.
		f.setLastModified( Instant.parse( time ).toEpochMilli() );
	}

	/**
	 * main reads standard input, so the answer is fed in; both standard input and standard output
	 * are restored afterwards.
	 */
	private static String main( String input, String... args ) throws Exception
	{
		InputStream old = System.in;
		System.setIn( new ByteArrayInputStream( input.getBytes() ) );
		try
		{
			return Output.of( () -> JMeterServiceGeneratorFilter.main( args ) );
		}
		finally
		{
			System.setIn( old );
		}
	}

	@Test
	public void mainMergesTheSamplesInTheRangeWithAControllerPerGroup() throws Exception
	{
		File folder = Files.createTempDirectory( "samples" ).toFile();
		// Before the -i start, so it must be left out.
		sample( folder, "a.jmx", "2019-12-31T23:00:00Z" );
		sample( folder, "b.jmx", "2020-01-01T10:00:00Z" );
		sample( folder, "c.jmx", "2020-01-01T10:00:30Z" );
		// b and c are 30 s apart and d comes an hour after c, so with the 60000 ms separation
		// typed below, b and c share a group and d starts another.
		sample( folder, "d.jmx", "2020-01-01T11:00:00Z" );
		// the separation is asked for at the console
		main( "60000\n", "-d", folder.getPath(), "-i", "2020-01-01T00:00:00Z", "-e", "2020-01-02T00:00:00Z",
		      "-o", plan.getPath().replace( ".jmx", "" ) );
		// -o was given without ".jmx", and the plan is expected at target/plan.jmx.
		String merged = new String( Files.readAllBytes( plan.toPath() ), ISO_8859_1 );
		assertFalse( merged.contains( "a.jmx" ) );
		assertTrue( merged.contains( "b.jmx ñ" ) );
		// Only one XML declaration remains; those of the merged samples are dropped.
		assertEquals( 1, merged.split( "<\\?xml" ).length - 1 );
		assertTrue( merged.matches( "(?s).*Simple Controller.*Simple Controller.*b\\.jmx.*c\\.jmx.*Simple Controller.*d\\.jmx.*" ) );
		assertEquals( 3, merged.split( "Simple Controller" ).length - 1 );
		// The last sample's node must be followed by two more closing node tags.
		assertTrue( merged.endsWith( "</node>\n</node>\n</node>\n" ) );
	}

	@Test
	public void withNTheDateComesFromTheFileName() throws Exception
	{
		File folder = Files.createTempDirectory( "samples" ).toFile();
		sample( folder, "2019-12-31T23:00:00Z_00000000.jmx", "2020-01-01T10:00:00Z" );
		sample( folder, "2020-01-01T10:00:00Z_00000001.jmx", "2019-12-31T23:00:00Z" );
		main( "", "-n", "-d", folder.getPath(), "-i", "2020-01-01T00:00:00Z", "-e", "2020-01-02T00:00:00Z",
		      "-o", plan.getPath(), "-s", "1000" );
		String merged = new String( Files.readAllBytes( plan.toPath() ) );
		// With -n the name's date wins: the file named for 2019 is out of range and the one named
		// for 2020 is in, the opposite of their modification times.
		assertTrue( merged.contains( "_00000001" ) && !merged.contains( "_00000000" ) );
	}

	@Test
	public void mainEndsWithTheSyntaxOnAWrongCall() throws Exception
	{
		// The start of the syntax line that main prints.
		String syntax = "-d inputDirectory -i initTime";
		assertTrue( main( "", "-x" ).contains( syntax ) );
		assertTrue( main( "", "-d" ).contains( syntax ) );
		// An unknown option, -d with no value and a folder that does not exist must each end in
		// the syntax line.
		assertTrue( main( "", "-d", "target/no-such-folder" ).contains( syntax ) );
	}
}
