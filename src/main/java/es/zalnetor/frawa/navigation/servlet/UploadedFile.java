package es.zalnetor.frawa.navigation.servlet;

import java.io.File;

/**
 * Clase que encapsula la información de un fichero subido.
 * 
 */
public class UploadedFile {

    private String _name;
    private File _file;
    private String _type;

    /** Crea un nuevo objeto de la clase. */
    public UploadedFile(String name, File file, String type) {
        _name = name;
        _file = file;
        _type = type;
    }

    /** Devuelve el nombre del fichero. */
    public String getName() {
        return _name;
    }

    /** Devuelve el objeto de la clase File asociado. */
    public File getFile() {
        return _file;
    }

    /** Devuelve el tipo mime del fichero. */
    public String getType() {
        return _type;
    }

    /** Devuelve el tamaño del fichero. */
    public long getLength() {
        // Reads the size from the file on disk at each call, so it reflects the file as it is at
        // that moment.
        return _file.length();
    }
}
