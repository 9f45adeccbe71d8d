package es.zalnetor.frawa.navigation.servlet;

import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import tdi.file.TdiFileUtilities;

/**
 *	<b>Decodifica y traduce los parámetros de un form multipart a atributos del request
 * y pasa a disco los que sean ficheros</b><br>
 * Los parámetros son pasados a atributos y los ficheros
 * recogidos en un directorio de trabajo.
 * A este filtro hay que inicializarlo con un directorio de trabajo y un
 * tamaño máximo del fichero.
 */
public class MultipartEncodeFilter implements Filter,HttpSessionBindingListener {

	/**
	 *	Constructor (el directorio de trabajo será <java.io.tmpdir>/uploaded_files) y el
	 *	tamaño máximo al entero más grande que cabe en 4 bytes.
	 */
	public MultipartEncodeFilter( boolean a_deleteFilesAfterPage ) {
		// Files go to <java.io.tmpdir>/uploaded_files, and the size limit is Integer.MAX_VALUE
		// bytes.
		_uploadFolder = System.getProperty("java.io.tmpdir") + "/uploaded_files";
		_maxSize = Integer.MAX_VALUE;
		_deleteFilesAfterPage = a_deleteFilesAfterPage;
	}

	/**
	 *	Constructor
	 */
	public MultipartEncodeFilter( String folder, int size, boolean a_deleteFilesAfterPage ) {
		// With a null folder, uploads are skipped entirely, because translateParamsToAttributes
		// returns early.
		_uploadFolder = folder;
		_maxSize = size;
		_deleteFilesAfterPage = a_deleteFilesAfterPage;
	}


	/**
	 * Si el request es multipart, pasa sus parámetros y ficheros a atributos
	 */
	public void beforeAction(String comm, HttpServletRequest request,
	                         HttpServletResponse response) throws ServletException, IOException {
		String contentType = request.getContentType();
		if ( contentType != null )
		{
			// A prefix match is used because the content type also carries a boundary parameter.
			if ( contentType.startsWith( "multipart/form-data") )
			{
				translateParamsToAttributes( request, response );
			}
		}
	}

	/**
	 *	Definido por la interfaz
	 */
	public void afterAction(String a_action, String a_forwardedPage, HttpServletRequest a_req, HttpServletResponse a_resp) throws ServletException, IOException {
		// Nada que hacer
	}

	/**
	 *	Definido por la interfaz. Borro los ficheros.
	 */
	public void afterPage( String action, HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
		// Only the files of this request, kept in one of its attributes, are deleted.
		Vector uploads = (Vector)request.getAttribute( FILES_ATTRIBUTE );
		if ( _deleteFilesAfterPage && uploads != null ) {
			for ( int i=0; i<uploads.size(); i++ ) {
				UploadedFile file = (UploadedFile)uploads.elementAt(i);
				// Un campo de fichero vacío no tiene fichero en disco
				if ( file.getFile() != null ) {
					file.getFile().delete();
				}
			}
		}
	}

	/**
	 *	Pasa los parámetros del request multipart a atributos y
	 * guarda en disco los ficheros subidos
	 */
	private void translateParamsToAttributes( HttpServletRequest request,
	                                          HttpServletResponse response
	                                          )
	throws ServletException, IOException {
		try {
			if ( _uploadFolder == null ) return;
			try {
				// Binding this filter to the session lets valueUnbound delete the session's upload
				// folder when the session ends. An invalidated session makes this throw
				// IllegalStateException, which is ignored.
				if (request.getSession().getValue("MultipartEncodeFilter") == null ) {
					request.getSession().putValue("MultipartEncodeFilter", this);
				}
			} catch (java.lang.IllegalStateException e) {}
			// _indice is a static counter shared by every instance, taken atomically. It gives each
			// upload its own subfolder under <folder>/<sessionId>/<n>.
			int indice = _indice.incrementAndGet();
			String directorio = _uploadFolder+"/"+request.getSession().getId()+"/"+indice;
			File dir = new File(directorio);
			// mkdirs may fail silently, so the checks below catch a missing or unwritable
			// directory.
			if (! dir.exists()) dir.mkdirs();
			if ( ! dir.isDirectory() ) {
				throw new ServletException( this.getClass().getName()
				                            +".translateParamsToAttributes() "
				                            +directorio +" no es un directorio" );
			}
			if ( !dir.canWrite() ) {
				throw new ServletException( this.getClass().getName()
				                            +".translateParamsToAttributes() No se puede escribir en"
				                            +" el directorio "+directorio );
			}
			//Paso a disco los ficheros y cojo los parametros del request
			MultipartRequest multi =
			   new MultipartRequest(request,directorio,_maxSize);
			Enumeration params = multi.getParameterNames();
			while( params.hasMoreElements() ) {
				String name = (String)params.nextElement();
				String value = multi.getParameter(name);
				// Only the last value of each multi-valued parameter is kept, as a String
				// attribute.
				if ( value != null ) {
					request.setAttribute(name, value);
				}
			}
			Enumeration files = multi.getFileNames();
			Vector uploads = new Vector();
			request.setAttribute( FILES_ATTRIBUTE, uploads );
			int ficheros = 0;
			while ( files.hasMoreElements() ) {
				String name = (String)files.nextElement();
				// The return value is discarded.
				multi.getFilesystemName(name);
				String type = multi.getContentType(name);
				File f = multi.getFile(name);
				// An empty file field still gets an UploadedFile, with a null File.
				UploadedFile uploaded = new UploadedFile( name, f, type );
				// The file attribute overwrites any text parameter that has the same name.
				request.setAttribute(name, uploaded);
				if ( _deleteFilesAfterPage ) {
					uploads.addElement( uploaded );
				}
				if (f != null) ficheros++;
			}
			// The folder is removed when no file reached disk.
			if (ficheros==0) dir.delete();
		} catch (java.io.IOException e) {
			e.printStackTrace( );
			// The original cause is only printed and is not chained into the new exception.
			throw new java.io.IOException( this.getClass().getName()
			                               +".translateParamsToAttributes() No se pudo realizar el upload"
			                               );
		}
	}

	/**
	 *	Definido por la interfaz
	 */
	public void onFinally(String comm, HttpServletRequest request, HttpServletResponse response) {
	}

	/**
	 *	Definido por la interfaz
	 */
	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 *	Cuando se termina con la sesión, se borran los ficheros subidos
	 * anteriormente
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		// This deletes every upload folder of the session, whatever the deletion mode.
		String id = event.getSession().getId();
		String directorio = _uploadFolder+"/"+id;
		TdiFileUtilities.deleteRecursivo( directorio );
	}

	private boolean    _deleteFilesAfterPage = true;	///< Decide si se deben borrar los ficheros tras cada página (defecto) o se quedan en disco hasta que se cierra la sesión
	static final String FILES_ATTRIBUTE = "es.zalnetor.frawa.navigation.servlet.MultipartEncodeFilter.files";	///< Atributo del request con el Vector de ficheros a borrar utilizado cuando cada ficheros se borra tras su página
	private int        _maxSize;				///< número máximo de bytes que se admitirá en cada fichero
	private String     _uploadFolder;		///< directorio donde se almacenan los ficheros
	static AtomicInteger _indice = new AtomicInteger();	///< Índice de nombres de los tmp
}
