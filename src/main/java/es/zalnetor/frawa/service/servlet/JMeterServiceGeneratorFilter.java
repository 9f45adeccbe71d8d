/*
 * Records service requests as JMeter SOAP sampler test files when configuration enables it, and
 * provides a command-line tool that merges such files into one test plan. The static initializer
 * reads the properties file once into static flags. needsParseCallbacks reports the activate flag,
 * beforeParse stores the raw request XML in a field, and beforeService writes that XML into a .jmx
 * file under the configured directory, numbered by a shared counter. The other filter callbacks do
 * nothing. main picks the .jmx files whose date falls in a range, sorts them, and nests them under
 * generic controllers, opening a new controller when the gap between consecutive modification
 * times exceeds a limit.
 */
package es.zalnetor.frawa.service.servlet;

import es.zalnetor.serial.TdiXMLSerializable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.file.TdiFileUtilities;
import tdi.gen.TdiProperties;
import tdi.text.TextFormatter;
import tdi.time.TdiQuickInstant;
import tdi.time.TdiQuickTimeOperations;
import tdi.trazas.Trazador;


public class JMeterServiceGeneratorFilter implements Filter 
{
	public JMeterServiceGeneratorFilter() 
	{
		
	}
	
	/**
	 * Returns the activate flag read by the static initializer; it is false when the properties
	 * file cannot be loaded or lacks the key.
	 */
	public boolean needsParseCallbacks()
	{
		return activate;
	}
	
	public void startService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		
	}
	
	public void beforeParse(HttpServletRequest request, HttpServletResponse response, String xmlInput) throws ServletException, IOException
	{
		// beforeService embeds whatever value this per-instance field holds when it runs, so the
		// XML has to be stored here before that call.
		if(activate)
			this.xmlInput = xmlInput;
	}
	
	public void beforeService(HttpServletRequest request, HttpServletResponse response, TdiXMLSerializable input, String module, String service) throws ServletException, IOException
	{
		// Writes one file per service call, and only while recording is active.
		if(activate)
		{	
			try
			{
				// Defaults to the working directory when the property is unset, and the directory
				// is created before any file is opened in it.
				String directory = properties.getString(DIRECTORY_PROPERTY, ".");
				TdiFileUtilities.createDirectory(directory);
				
				// The name is assembled as [timestamp_]counter[_service].jmx. For example, with
				// the date on, the service off and the counter at 7 right-aligned to width 8 with
				// '0', the name is <ISO-8601 timestamp>_00000007.jmx.
				String filename = "";
				
				if(includeDate)
				{
					filename += new TdiQuickInstant().toISO8601();
					filename += "_";
				}
				
				filename += getUniqueId();
				
				if(includeService)
				{
					filename += "_";
					// The service name goes into the path verbatim and may contain separators or
					// '..', which is why the containment check below is needed.
					filename += service;
				}
				
				filename += ".jmx";
				
				filename = directory + "/" + filename;
				
				// If the canonical target escapes the directory, the IOException raised here lands
				// in the catch below and is only logged, so no file is written.
				if(!isInsideDirectory(directory, filename))
					throw new IOException("ERROR: El fichero " + filename + " no está dentro del directorio " + directory);
				
				// Uses the raw XML stored by beforeParse, not the deserialized input argument.
				StringBuffer buffer = getContents(request, xmlInput, module, service);
				
				// Encoded as ISO-8859-1 to match the encoding declared in the generated XML
				// header.
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), "ISO-8859-1"));
				
				writer.write(buffer.toString());
				
				writer.close();
			}
			catch(Exception e)
			{
				// Any failure, including the containment check, is logged at level 3 and
				// swallowed, so recording does not propagate an exception into the service call.
				Trazador.instancia().logStack(3, e);
			}
		}
	}
	
	public void afterService(HttpServletRequest request, HttpServletResponse response, TdiXMLSerializable output, String module, String service) throws ServletException, IOException
	{
		
	}

	public Throwable onException(HttpServletRequest request, HttpServletResponse response, Throwable e, String module, String service)
	{
		// Returns the exception unchanged, leaving error handling as it was.
		return e;
	}
	
	public void afterParse(HttpServletRequest request, HttpServletResponse response, String xmlOutput) throws ServletException, IOException
	{
		
	}
	
	public void endService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		
	}
	
	public void onFinally(HttpServletRequest request, HttpServletResponse response, String module, String serviceName)
	{
		
	}
	
	/**
	 * Builds one JMeter SOAP sampler element: the service name becomes the element name, the
	 * request XML is escaped into the xml_data property, and the URL joins JMeter variable
	 * placeholders with the servlet path of the current request.
	 */
	private static StringBuffer getContents(HttpServletRequest request, String xmlData, String module, String service)
	{
		StringBuffer contents = new StringBuffer();
		
		contents.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
		contents.append("<node>\n");
		contents.append("<testelement class=\"org.apache.jmeter.protocol.http.sampler.SoapSampler\">\n");
		contents.append("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.gui_class\">org.apache.jmeter.protocol.http.control.gui.SoapSamplerGui</property>\n");
		contents.append("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.test_class\">org.apache.jmeter.protocol.http.sampler.SoapSampler</property>\n");
		contents.append("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.name\">");
		contents.append(service);
		contents.append("</property>\n");
		contents.append("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"HTTPSamper.xml_data\">");
		contents.append(convert2PCDATA(xmlData));
		contents.append("</property>\n"); 
		contents.append("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.BooleanProperty\" name=\"TestElement.enabled\">true</property>\n");
		contents.append("<testelement class=\"org.apache.jmeter.config.Arguments\" name=\"HTTPsampler.Arguments\">\n");
		contents.append("<collection class=\"java.util.ArrayList\" propType=\"org.apache.jmeter.testelement.property.CollectionProperty\" name=\"Arguments.arguments\"/>\n");
		contents.append("</testelement>\n");
		contents.append("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"SoapSampler.URL_DATA\">");
		// For example, servlet path /services gives
		// ${protocol}://${server}:${port}/${application}/services, and JMeter variables supply the
		// host details at test time.
		contents.append("${protocol}://${server}:${port}/${application}" + request.getServletPath());
		contents.append("</property>\n");
		contents.append("</testelement>\n");
		contents.append("</node>\n");
		
		return contents;
	}
	
	private static String convert2PCDATA(String data)
	{
		// Escapes only <, > and &, which is enough to embed XML as element text; quotes stay as
		// they are because the value is not an attribute. The buffer starts at twice the input
		// length to limit regrowth. For example, a<b becomes a&lt;b.
		StringBuffer plain = new StringBuffer(2 * data.length());
		for(int i = 0; i < data.length(); ++i)
		{
			char c = data.charAt(i);
			if(c == '<')
				plain.append("&lt;");
			else if(c == '>')
				plain.append("&gt;");
			else if(c == '&')
				plain.append("&amp;");
			else
				plain.append(c);
		}
		return plain.toString();
	}
	
	private static boolean isInsideDirectory(String directory, String filename) throws IOException
	{
		// Canonical paths resolve '..' segments and symbolic links before comparing. The separator
		// is appended to the base so that, with base /data, a sibling such as /data2/x is not
		// accepted.
		String base = new File(directory).getCanonicalPath();
		String target = new File(filename).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Synchronized because concurrent requests share the static counter. It returns the current
	 * value formatted to width 8 with '0' fill and then increments it, so the first id comes from
	 * 0.
	 */
	private static synchronized String getUniqueId()
	{
		String id = TextFormatter.AlignNumberRight(uniqueId, 8, '0');
		++uniqueId;
		return id;
	}
	
	/**
	 * Name passed to TdiProperties when the class is initialized.
	 */
	public static final String PROPERTIES_FILE = "/JMeterServiceGenerator.properties";
	
	public static final String BASE_PROPERTY = "es.zalnetor.frawa.service.jmetergenerator.";
	
	public static final String ACTIVATE_PROPERTY = BASE_PROPERTY + "activate";

	public static final String DIRECTORY_PROPERTY = BASE_PROPERTY + "directory";
	
	public static final String INCLUDE_DATE_PROPERTY = BASE_PROPERTY + "date";
	
	public static final String INCLUDE_SERVICE_PROPERTY = BASE_PROPERTY + "service";
	
	/**
	 * Starts empty, so getContents always receives a string even when beforeParse was not called
	 * on this instance.
	 */
	private String xmlInput = "";
	
	/**
	 * Kept after initialization so beforeService can read the directory per request. It stays null
	 * if loading fails, and activate then stays false, so beforeService does not read it.
	 */
	private static TdiProperties properties = null;
	
	private static boolean activate = false;
	
	private static boolean includeDate = true;
	
	private static boolean includeService = false;
	
	private static long uniqueId = 0;
	
	/**
	 * Runs once when the class loads. Each flag keeps its field default when its key is absent,
	 * and an error is only logged, leaving every flag not yet read at its default.
	 */
	static
	{
		try
		{
			Trazador.instancia().log(3, "es.zalnetor.frawa.service.servlet.JMeterServiceGeneratorFilter (static part) Leyendo fichero de configuración " + PROPERTIES_FILE + "...");
			
			properties = new TdiProperties(PROPERTIES_FILE);
			
			activate = properties.getBoolean(ACTIVATE_PROPERTY, activate);
			
			includeDate = properties.getBoolean(INCLUDE_DATE_PROPERTY, includeDate);
			
			includeService = properties.getBoolean(INCLUDE_SERVICE_PROPERTY, includeService);
			
			Trazador.instancia().log(3, "es.zalnetor.frawa.service.servlet.JMeterServiceGeneratorFilter (static part) Fichero de configuración " + PROPERTIES_FILE + " leído");
		}
		catch(Exception e)
		{
			Trazador.instancia().log(3, "es.zalnetor.frawa.service.servlet.JMeterServiceGeneratorFilter (static part) ERROR leyendo fichero de configuración " + PROPERTIES_FILE);
		}
	}
	
	private static Object lock = new Object();	
	
	/**
	 * Command-line merger. The options -d, -i, -e, -o, -s and -n may come in any order, and each
	 * missing value except -n is prompted on the console. Any exception prints its stack trace
	 * followed by the syntax line.
	 */
	public static void main(String []args)
	{
		String syntax = "-d inputDirectory -i initTime -e endTime -o outputFile -s maxSubcontrollerSeparation [-n useFileName]";
		
		try
		{
			String directoryStr = null;
			String initStr = null;
			String endStr = null;
			String outputStr = null;
			String maxSeparationStr = null;
			
			boolean useFilename = false;
			
			// The index advances inside each branch: value options consume two arguments and -n
			// consumes one. An option without a following value, or an unknown argument, throws.
			for(int i = 0; i < args.length; )
			{
				if(args[i].equals("-d"))
				{
					if(++i >= args.length)
						throw new Exception("ERROR: Después del argumento -d hay que especificar un directorio");
					directoryStr = args[i++];
				}
				else if(args[i].equals("-i"))
				{
					if(++i >= args.length)
						throw new Exception("ERROR: Después del argumento -i hay que especificar una fecha/hora");
					initStr = args[i++];
				}
				else if(args[i].equals("-e"))
				{
					if(++i >= args.length)
						throw new Exception("ERROR: Después del argumento -e hay que especificar una fecha/hora");
					endStr = args[i++];
				}
				else if(args[i].equals("-o"))
				{
					if(++i >= args.length)
						throw new Exception("ERROR: Después del argumento -o hay que especificar una fichero");
					outputStr = args[i++];
				}
				else if(args[i].equals("-s"))
				{
					if(++i >= args.length)
						throw new Exception("ERROR: Después del argumento -s hay que especificar un valor entero en milisegundos");
					maxSeparationStr = args[i++];
				}
				else if(args[i].equals("-n"))
				{
					++i;
					useFilename = true;
					System.out.println("Usando nombre de fichero para obtener la fecha");
				}
				else
				{
					throw new Exception("ERROR: Argumento " + args[i] + " incorrecto");
				}
			}
			
			// Console reader used to prompt for values not given as options; each prompt reads one
			// line.
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
			
			if(directoryStr == null)
			{
				System.out.print("Directorio de ficheros de muestras:");
				System.out.flush();
				
				directoryStr = console.readLine();
			}
			
			File directory = new File(directoryStr);
			
			// Checked before the dates are read, so a bad directory fails before any further
			// prompt.
			if(!directory.isDirectory())
				throw new Exception("ERROR: " + directory.getAbsolutePath() + " no es un directorio");
			
			if(initStr == null)
			{
				System.out.print("Fecha de inicio (ISO8601):");
				System.out.flush();
				
				initStr = console.readLine();
			}
			
			TdiQuickInstant init = new TdiQuickInstant(initStr);
			
			if(endStr == null)
			{
				System.out.print("Fecha fin (ISO8601):");
				System.out.flush();
				
				endStr = console.readLine();
			}
			
			TdiQuickInstant end = new TdiQuickInstant(endStr);

			if(outputStr == null)
			{
				System.out.print("Fichero de salida:");
				System.out.flush();
				
				outputStr = console.readLine();
			}
			
			// Appends the suffix when it is missing; for example, plan becomes plan.jmx.
			if(!outputStr.endsWith(".jmx"))
				outputStr = outputStr + ".jmx";
			
			if(maxSeparationStr == null)
			{
				System.out.print("Separación máxima entre ficheros de un grupo (milisegundos):");
				System.out.flush();
				
				maxSeparationStr = console.readLine();
			}
			
			// Non-numeric input throws NumberFormatException, which ends the run with the syntax
			// message.
			int maxSeparation = Integer.parseInt(maxSeparationStr);
			
			// Copied to a final local because the anonymous filter below can only capture final
			// local variables.
			final boolean useFilenameDate = useFilename;
			
			File []files = directory.listFiles(new FilenameFilter()	
			{
				public boolean accept(File dir, String name)
				{
					// Only .jmx files are candidates; others are rejected before any date is read.
					if(!name.endsWith(".jmx"))
						return false;
					
					File f = new File(dir.getAbsolutePath() + "/" + name);
					
					TdiQuickInstant fileDate = null;
					
					// With -n, the text before the first '_' is parsed as the date, matching names
					// that beforeService writes with the date option on. A name with no '_', or
					// one starting with '_', falls back to the modification time.
					if(useFilenameDate)
					{
						int index = name.indexOf('_');
						if(index > 0)
						{
							String dateStr = name.substring(0, index);
							
							fileDate = new TdiQuickInstant(dateStr);
						}
					}
					
					if(fileDate == null)
					{
						long lastModified = f.lastModified();
						
						// lastModified returns 0 when the time cannot be read, so such files are
						// excluded. Otherwise milliseconds are divided down to whole seconds, so
						// 1500 becomes 1.
						if(lastModified == 0)
							return false;
						
						fileDate = new TdiQuickInstant(lastModified/1000);
					}

					// Both range bounds are inclusive.
					return TdiQuickTimeOperations.GreaterOrEqual(fileDate, init) && TdiQuickTimeOperations.LessOrEqual(fileDate, end);
				}
			});
			
			// Copied into a Vector so that Collections.sort can order the files.
			Vector vFiles = new Vector();

			for(int i = 0; i < files.length; ++i)
			{
				vFiles.addElement(files[i]);
			}
			
			// File compares by pathname, so the merge follows name order and zero-padded counters
			// sort numerically.
			Collections.sort(vFiles);
			
			PrintWriter output = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputStr), "ISO-8859-1"));
			
			// The outer node plus this controller element form the root. Each group below is a
			// nested node, closed by the final writes.
			output.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
			output.write("<node>\n");
			output.write("<testelement class=\"org.apache.jmeter.control.GenericController\">\n");
			output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.gui_class\">org.apache.jmeter.control.gui.LogicControllerGui</property>\n");
			output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.test_class\">org.apache.jmeter.control.GenericController</property>\n");
			output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.name\">Simple Controller</property>\n");
			output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.BooleanProperty\" name=\"TestElement.enabled\">true</property>\n");
			output.write("</testelement>\n");

			// Starts at 0, so the first file's modification time, counted from the epoch, exceeds
			// any ordinary limit and opens the first group.
			long lastController = 0;
			
			boolean closeController = false;
			
			for(int i = 0; i < vFiles.size(); ++i)
			{
				File f = (File)vFiles.elementAt(i);
				
				System.out.println("Procesando " + f + "...");
				
				// The gap is measured from the previous file, not from the first file of the
				// group, and uses modification times even when -n selected files by name. For
				// example, with -s 2000, files 1000 ms apart share a controller and files 3000 ms
				// apart start a new one.
				if(f.lastModified() - lastController > maxSeparation)
				{
					System.out.println("Nuevo controlador!!!");
					
					// The previous group is closed only if one has been opened.
					if(closeController)
					{
						output.write("</node>\n");
					}
					
					output.write("<node>\n");
					output.write("<testelement class=\"org.apache.jmeter.control.GenericController\">\n");
					output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.gui_class\">org.apache.jmeter.control.gui.LogicControllerGui</property>\n");
					output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.test_class\">org.apache.jmeter.control.GenericController</property>\n");
					output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.StringProperty\" name=\"TestElement.name\">Simple Controller</property>\n");
					output.write("<property xml:space=\"preserve\" propType=\"org.apache.jmeter.testelement.property.BooleanProperty\" name=\"TestElement.enabled\">true</property>\n");
					output.write("</testelement>\n");
					
					closeController = true;
				}
				
				String filename = f.getAbsolutePath();
				
				// Read as ISO-8859-1, the encoding the recorded files are written in.
				BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "ISO-8859-1"));
				
				String line = null;
				
				while((line = input.readLine()) != null)
				{
					// Lines carrying an XML declaration are dropped so that each sampler fragment
					// nests inside the single output document; all other lines are copied
					// verbatim.
					if(line.indexOf("<?xml") >= 0)
						continue;
					
					output.write(line + "\n");
				}
				
				input.close();
				
				// Remembered so the next file's gap can be measured from it.
				lastController = f.lastModified();
			}
			
			// Closes the last open group first, then the root node.
			if(closeController)
			{
				output.write("</node>\n");
			}
			
			output.write("</node>\n");
			
			output.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			System.out.println(JMeterServiceGeneratorFilter.class.getName() + " " + syntax);
		}
	}
}
