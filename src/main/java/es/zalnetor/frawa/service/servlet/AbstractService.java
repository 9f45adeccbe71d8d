package es.zalnetor.frawa.service.servlet;

/**
 * Clase abstracta que debe ser heredada por los objetos que contengan
 * Servicios.
 *
 */
public abstract class AbstractService {
}
