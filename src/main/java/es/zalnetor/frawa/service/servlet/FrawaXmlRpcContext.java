package es.zalnetor.frawa.service.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.DefaultXmlRpcContext;
import org.apache.xmlrpc.XmlRpcHandlerMapping;

/**
 * Per-request context that carries the servlet, request, response and filters, plus mutable
 * per-request state: request type, output bean, return page, service name, exception and
 * navigation flag.
 */
public class FrawaXmlRpcContext extends DefaultXmlRpcContext {
  
    /**
     * Request type codes; a new context counts as a WS request until setPeticionHTML is called.
     */
    private static final int TIPO_PETICION_WS        = 0;
    private static final int TIPO_PETICION_HTML      = 1;
    
    /** Nombre del atributo con los datos de retorno de la request/response */
    public static final String RESULT_BEAN_ATTRIBUTE_NAME = "ResultBean";
    /**
     * Request attribute names under which the result and error beans are stored.
     */
    public static final String ERROR_BEAN_ATTRIBUTE_NAME  = "ErrorBean";
    
    
    /** Servlet */
    private HttpServlet         servlet;
    
    /** Peticion */
    private HttpServletRequest  request;
    
    /** Respuesta */
    private HttpServletResponse response;
    
    /** Filtros que se aplican */
    private Filter[]            filters;
    
    
    /** Crea un nuevo objeto de la clase. */
    public FrawaXmlRpcContext(HttpServlet            servlet,
                              HttpServletRequest     request, 
                              HttpServletResponse    response,
                              String                 user,
                              String                 pwd,
                              XmlRpcHandlerMapping   mapping,
                              Filter[]               filters)  {
	  // Credentials and handler mapping go to the XML-RPC base context; the other arguments are
	  // stored by reference.
	  super(user, pwd, mapping);
      
      this.servlet  = servlet;  
      this.request  = request;
      this.response = response;
      this.filters  = filters;
  }
 
    /**
     * Devuelve el servlet
     */
    public HttpServlet  getServlet()  {
        return servlet;
    }

    /**
     * Devuelve la peticion
     */
    public HttpServletRequest   getRequest()  {
        return request;
    }

    /**
     * Devuelve la respuesta
     */
    public HttpServletResponse  getResponse()  {
        return response;
    } 
    
    /**
     * Devuelve los filtros
     */
    public Filter[] getFilters()  {
        return filters;
    }

    /**
     * Devuelve el nombre del servicio
     */
    public String   getServiceName()  {
        // Returns "desconocido" until setServiceName is called.
        return serviceName;
    }

    /* ServiceName */
    public void setServiceName ( String v ) {
    	this.serviceName = v;
    }

    /* ExceptionInService */
    public Throwable getExceptionInService() {
		return exceptionInService;
	}

	public void setExceptionInService(Throwable v) {
		this.exceptionInService = v;
	}

    /**
     * Indica que es una petición de tipo WS
     */
    public boolean  isPeticionWS()  {
        // True for a new context, since the request type starts as WS.
        if ( requestType == TIPO_PETICION_WS )
            return true;
        return false;
    }
    
    /**
     * Indica que es una petición de tipo HTML
     */
    public boolean  isPeticionHTML()  {
        if ( requestType == TIPO_PETICION_HTML )
            return true;
        return false;
    }
    
    /** Pagina de retorno */
    public Page getReturnPage() {
		return returnPage;
	}
	/**
     * Fija el tipo de petición
     */
	public void setPeticionWS() {
		requestType = TIPO_PETICION_WS;
	}

	/**
     * Fija el tipo de petición
     */
	public void setPeticionHTML() {
		requestType = TIPO_PETICION_HTML;
	}

	/* OutputBean */
	public Object getOutputBean() {
		return this.outputBean;
	}

	public void setOutputBean(Object outputBean) {
		this.outputBean = outputBean;
	}

	/* ReturnPage */
	public void setReturnPage(Page returnPage) {
		this.returnPage = returnPage;
	}

	/* Navegacion */
	public boolean isNavigation() {
		return navigation;
	}

	public void setNavigation(boolean v) {
		this.navigation = v;
	}
	
	/**
	 * Defaults: WS request, no output bean, no return page, unknown service, no exception, not a
	 * navigation.
	 */
	private int         requestType = TIPO_PETICION_WS;
	private Object      outputBean  = null;
	private Page        returnPage  = null;
	private String      serviceName = "desconocido";
	private Throwable   exceptionInService = null;
	private boolean     navigation = false; 
}
