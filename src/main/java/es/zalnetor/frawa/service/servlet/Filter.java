package es.zalnetor.frawa.service.servlet;

import es.zalnetor.serial.TdiXMLSerializable;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interfaz que debe implementar una clase para filtrar entradas/salidas
 * en el servlet de servicios. Esto puede ser aprovechado para generar
 * trazas, por ejemplo.
 * 
 */
public interface Filter {
    
    /**
     * Indica si el filtro necesita que se invoquen los callbacks de
     * parsing (beforeParse y afterParse).
     * 
     * @return        <code>true</code> si necesita que se superpongan los
     *                callbacks de parsing y <code>false</code> en caso
     *                contrario.
     */
    public boolean needsParseCallbacks();

    /**
     * Se invoca al comienzo de todo el proceso. Esta puede ser una buena
     * ocasión para inicializar las variables estáticas que vayan a ser
     * usadas y para abrir cualquier recurso (como un PrintWriter) que
     * necesite ser cerrado en el método endService.
     * 
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     */
    public void startService(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException;
    
    /**
     * Es llamado justo antes de parsear los datos XML correspondientes a
     * la entrada del servicio. Esta puede ser una buena ocasión para
     * medir tiempos.
     * Este método se invoca sólo si el método needsParseCallbacks
     * devuelve true.
     * 
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     * @param xmlInput        Los datos XML recibidos.
     */
    public void beforeParse(HttpServletRequest request,
            HttpServletResponse response,
            String xmlInput)
            throws ServletException, IOException;
    
    /**
     * Es llamado justo antes de invocar al servicio solicitado.
     * 
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     * @param input            El Bean con los datos de entrada.
     * @param className        El nombre de la clase de servicios.
     * @param methodName    El nombre del método del servicio.
     */
    public void beforeService(HttpServletRequest request,
            HttpServletResponse response,
            TdiXMLSerializable input,
            String className,
            String methodName)
            throws ServletException, IOException;
    
    /**
     * Es llamado justo después de invocar al servicio solicitado. 
     * Esta puede ser una buena ocasión para generar trazas con la
     * información en el Bean de respuesta.
     * 
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     * @param output        El Bean con los datos de salida.
     * @param className        El nombre de la clase de servicios.
     * @param methodName    El nombre del método del servicio.
     */
    public void afterService(HttpServletRequest request,
            HttpServletResponse response,
            TdiXMLSerializable output,
            String className,
            String methodName)
            throws ServletException, IOException;
    
    /**
     * Es llamado justo después de haber generado los resultados en forma
     * de XML para enviarlos al cliente. Esta puede ser una buena ocasión
     * para realizar acciones de postprocesado.
     * Este método se invoca sólo si el método needsParseCallbacks
     * devuelve true.
     * 
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     * @param xmlOutput        Los datos XML enviados al cliente.
     */
    public void afterParse(HttpServletRequest request,
            HttpServletResponse response,
            String xmlOutput)
            throws ServletException, IOException;
    
    /**
     * Se invoca justo al terminar todo el proceso. Esta puede ser una
     * buena ocasión para destruir las variables estáticas que se hayan
     * usado y para cerrar cualquier recurso (como un PrintWriter) que
     * se haya abierto en el método startService y debiera ser 
     * destruido aquí.
     *
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     */
    public void endService(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException;

    /**
     * Es llamado cuando se dispara una excepción y se captura. Debe devolver
     * la excepción a tratar o null en caso de que se quiera que no se invoque
     * más instancias de la misma excepción.
     * 
     * @param request           <code>HttpServletRequest</code> con la
     *                          información de la petición.
     * @param response          <code>HttpServletResponse</code> con la
     *                          información de la respuesta.
     * @param t                 La excepción capturada.
     * @param className         El nombre de la clase de servicios.
     * @param methodName        El nombre del método del servicio.
     */
    public Throwable onException(
            HttpServletRequest request,
            HttpServletResponse response,
            Throwable t,
            String className,
            String methodName);
    
    /**
     * Se invoca justo después de endService o de conseguir la excepción.
     * 
     * @param request        <code>HttpServletRequest</code> con la
     *                       información de la petición.
     * @param response        <code>HttpServletResponse</code> con la
     *                       información de la respuesta.
     * @param className        El nombre de la clase de servicios.
     * @param methodName    El nombre del método del servicio.
     */
    public void onFinally(HttpServletRequest request,
            HttpServletResponse response,
            String className,
            String methodName);
}
