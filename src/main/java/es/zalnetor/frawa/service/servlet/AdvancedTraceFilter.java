/*
 * Logs through the shared Trazador each stage of a service request, with its timing and,
 * optionally, the XML and beans exchanged. Settings are read once, when the class loads, into
 * static fields shared by every instance; while activate is false every callback does nothing. A
 * total chronometer runs from startService until endService or onException. A partial chronometer
 * is paused and restarted at each stage boundary, so beforeService, afterService and afterParse
 * report, in turn, the time spent parsing the input, running the service and converting the
 * results to XML.
 */
package es.zalnetor.frawa.service.servlet;

import es.zalnetor.serial.TdiXMLSerializable;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.gen.TdiProperties;
import tdi.time.TdiChronometer;
import tdi.trazas.Trazador;

/**
 * Filtro que traza mediante el Trazador todas las operaciones que ocurren
 * durante el tratamiento de un servicio mediante el servlet de un proyecto
 * Frawa. 
 * Para configurar el filtro habrá que añadir el fichero
 * /AdvancedTraceFilter.properties con el contenido siguiente:
 * 
 * es.zalnetor.frawa.service.advancedtrace.activate=true|false
 * es.zalnetor.frawa.service.advancedtrace.tracexmlinput=true|false
 * es.zalnetor.frawa.service.advancedtrace.tracexmloutput=true|false
 * es.zalnetor.frawa.service.advancedtrace.tracebeans=true|false
 * es.zalnetor.frawa.service.advancedtrace.tracelevel=NIVEL
 * 
 */
public class AdvancedTraceFilter implements Filter {
    /** Nombre del fichero de propiedades */
    public static final String PROPERTIES_FILE =
        "/AdvancedTraceFilter.properties";
    
    /** Nombre base de la propiedad. */
    public static final String BASE_PROPERTY =
        "es.zalnetor.frawa.service.advancedtrace.";

    /** Para activar la clase. */
    public static final String ACTIVATE_PROPERTY =
        BASE_PROPERTY + "activate";

    /** Para activar la traza de la entrada XML. */
    public static final String TRACE_XMLINPUT =
        BASE_PROPERTY + "tracexmlinput";

    /** Para activar la traza de la salida XML. */
    public static final String TRACE_XMLOUTPUT =
        BASE_PROPERTY + "tracexmloutput";
    
    /** Para activar la traza de los Bean de entrada y de salida. */
    public static final String TRACE_BEANS =
        BASE_PROPERTY + "tracebeans";
    
    /** Para indicar el nivel de traza. */
    public static final String TRACE_LEVEL =
        BASE_PROPERTY + "tracelevel";
    
    
    /* Variables para la medida de tiempos */
    private TdiChronometer _partialCrono;
    /**
     * Both chronometers are created only when tracing is active. Every callback reaches them only
     * behind the same activate check, and activate is set before any instance exists, so they are
     * never used while null.
     */
    private TdiChronometer _totalCrono;

    
    /* Parámetros leídos del fichero de propiedades. */
    private static TdiProperties properties = null;
    /**
     * These defaults are passed as fallbacks to each property getter and stay in place if reading
     * fails: tracing off, all three content traces on, level 1.
     */
    private static boolean activate = false;
    private static boolean traceXmlInput = true;
    private static boolean traceXmlOutput = true;
    private static boolean traceBeans = true;
    private static int traceLevel = 1;
    
    
    static {
        // Runs once per class load, and any exception is only logged. Settings read before the
        // failure keep their new values, while the rest keep their defaults. Example: if the
        // TdiProperties constructor throws, activate stays false and the filter traces nothing.
        try {
            // The startup messages use a fixed level 3 because traceLevel may not have been read
            // yet.
            Trazador.instancia().log(3,
                "es.zalnetor.frawa.service.servlet.AdvancedTraceFilter " +
                "(static part) Leyendo fichero de configuración " +
                PROPERTIES_FILE + "...");
            
            properties = new TdiProperties(PROPERTIES_FILE);
            activate = properties.getBoolean(ACTIVATE_PROPERTY, activate);
            traceXmlInput =
                properties.getBoolean(TRACE_XMLINPUT, traceXmlInput);
            traceXmlOutput =
                properties.getBoolean(TRACE_XMLOUTPUT, traceXmlOutput);
            traceBeans = properties.getBoolean(TRACE_BEANS, traceBeans);
            traceLevel = properties.getInteger(TRACE_LEVEL, traceLevel);

            Trazador.instancia().log(3,
                "es.zalnetor.frawa.service.servlet.AdvancedTraceFilter " +
                "(static part) Fichero de configuración " +
                PROPERTIES_FILE + " leído");
           
        } catch (Exception e) {
            Trazador.instancia().log(3,
                "es.zalnetor.frawa.service.servlet.AdvancedTraceFilter " +
                "(static part) ERROR leyendo fichero de configuración " +
                PROPERTIES_FILE);

            Trazador.instancia().logStack(3, e);
        }
    }
    
    
    /** Crea un nuevo filtro. */
    public AdvancedTraceFilter() {
        super();
        
        // activate already holds its final value here, because the static block runs before the
        // first constructor.
        if (activate) {
            _partialCrono = new TdiChronometer();
            _totalCrono = new TdiChronometer();
        }
    }
    
    /**
     * Returns true only when tracing is active and at least one XML trace is on. For example,
     * activate=true with tracexmlinput=false and tracexmloutput=false returns false.
     */
    public boolean needsParseCallbacks() {
        if (activate) {
            if (traceXmlInput || traceXmlOutput) {
                return true;
            }
        }
        
        return false;
    }

    public void startService(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        if (activate) {
            Trazador.instancia().log(traceLevel,
                "AdvancedTraceFilter: COMIENZA SERVICIO");
            
            // The total time measured from here is reported by endService, or by onException if
            // the service fails.
            _totalCrono.start();
        }
    }

    public void beforeParse(HttpServletRequest request,
            HttpServletResponse response,
            String xmlInput)
            throws ServletException, IOException {
        if (activate) {
            // Started before the input is logged, so the time spent logging the XML input counts
            // toward the parse time reported in beforeService.
            _partialCrono.start();
            
            if (traceXmlInput && xmlInput != null) {
                Trazador.instancia().log(traceLevel,
                    "AdvancedTraceFilter: Datos XML recibidos:");
                Trazador.instancia().log(traceLevel, xmlInput);
            }
        }
    }

    public void beforeService(HttpServletRequest request,
            HttpServletResponse response,
            TdiXMLSerializable input,
            String moduleName,
            String serviceName)
            throws ServletException, IOException {
        if (activate) {
            // Pausing here gives the time since beforeParse started the partial chronometer, which
            // is reported as the input parsing time.
            _partialCrono.pause();
            
            Trazador.instancia().log(traceLevel,
                new StringBuffer("AdvancedTraceFilter: ").append(serviceName)
                .append(" Parseado de datos XML de entrada: ")
                .append(_partialCrono.elapsed())
                .append(" milisegundos")
                .toString());
            
            // A null bean is skipped even when bean tracing is on.
            if (traceBeans && input != null) {
                Trazador.instancia().log(traceLevel,
                    "AdvancedTraceFilter: Bean de datos de entrada al " +
                    "servicio");
                Trazador.instancia().log(traceLevel, input.toXML("", 4));
            }
            
            // Restarted after the bean trace, so the next pause, in afterService or onException,
            // measures the service call itself.
            _partialCrono.start();
        }
    }

    public Throwable onException(HttpServletRequest request,
            HttpServletResponse response,
            Throwable exception,
            String moduleName,
            String serviceName) {
        if (activate) {
            // Both chronometers stop here, so the time in the message covers everything from
            // startService up to the failure.
            _partialCrono.pause();
            _totalCrono.pause();

            // getMessage() may return null; StringBuffer.append then writes the text "null" rather
            // than failing.
            Trazador.instancia().log(traceLevel,
                new StringBuffer("AdvancedTraceFilter: EXCEPCIÓN EN ")
                .append(serviceName).append(" : ")
                .append(exception.getMessage()).append(" (")
                .append(_totalCrono.elapsed()).append(" milisegundos)")
                .toString());
        }

        // The exception is returned unchanged, so tracing never hides it. Under the interface,
        // returning null would stop further handling.
        return exception;
    }
    
    public void afterService(HttpServletRequest request,
            HttpServletResponse response,
            TdiXMLSerializable output,
            String moduleName,
            String serviceName)
            throws ServletException, IOException {
        if (activate) {
            // Pausing here gives the time since beforeService restarted the partial chronometer,
            // that is, the time the service took to run.
            _partialCrono.pause();

            Trazador.instancia().log(traceLevel,
                new StringBuffer("AdvancedTraceFilter: ").append(serviceName)
                .append(" Ejecución del servicio: ")
                .append(_partialCrono.elapsed()).append(" milisegundos")
                .toString());
            
            if (traceBeans && output != null) {
                Trazador.instancia().log(traceLevel,
                    "AdvancedTraceFilter: Bean de datos de salida del " +
                    "servicio");
                Trazador.instancia().log(traceLevel, output.toXML("", 4));
            }
            
            // Restarted so that afterParse can report how long the results took to convert to XML.
            _partialCrono.start();
        }
    }

    public void afterParse(HttpServletRequest request,
            HttpServletResponse response,
            String xmlOutput)
            throws ServletException, IOException {
        if (activate) {
            // Pausing here gives the time since afterService restarted the chronometer, reported
            // as the conversion time.
            _partialCrono.pause();

            Trazador.instancia().log(traceLevel,
                new StringBuffer("AdvancedTraceFilter: ")
                .append("Conversión de resultados a XML: ")
                .append(_partialCrono.elapsed()).append(" milisegundos")
                .toString());
            
            // The XML output is logged only when its flag is on and the string is not null.
            if (traceXmlOutput && xmlOutput != null) {
                Trazador.instancia().log(traceLevel, "AdvancedTraceFilter: " +
                    "Datos XML enviados");
                Trazador.instancia().log(traceLevel, xmlOutput);
            }
        }
    }

    public void endService(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        if (activate) {
            // Pausing here gives the whole span since startService, including every stage measured
            // by the partial chronometer.
            _totalCrono.pause();

            Trazador.instancia().log(traceLevel,
                new StringBuffer("AdvancedTraceFilter: Tiempo total: ")
                .append(_totalCrono.elapsed()).append(" milisegundos")
                .toString());

            Trazador.instancia().log(traceLevel,
                "AdvancedTraceFilter: TERMINA SERVICIO");
        }
    }

    public void onFinally(HttpServletRequest request,
            HttpServletResponse response,
            String moduleName,
            String serviceName) {
    }
    
}
