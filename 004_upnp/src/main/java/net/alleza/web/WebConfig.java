package net.alleza.web;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.ws.server.endpoint.annotation.Endpoint;

/**
 * Spring MVC for the controllers in net.alleza.web; the SOAP endpoints belong to the Spring WS servlet.
 */
@Configuration
@EnableWebMvc
@ComponentScan(basePackages = "net.alleza.web", excludeFilters = @ComponentScan.Filter(Endpoint.class))
public class WebConfig {
}
