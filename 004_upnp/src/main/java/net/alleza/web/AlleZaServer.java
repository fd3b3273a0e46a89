package net.alleza.web;

import java.nio.file.Path;

import net.alleza.core.LimboModuleCore;
import net.alleza.core.Loggy;
import net.alleza.core.api.cert.CertificateChangeListener;
import net.alleza.core.api.cert.ServiceCertificate;
import net.alleza.core.api.module.LimboModuleCoreContext;
import net.alleza.core.api.system.ServiceNetwork;
import net.alleza.core.api.system.ServiceSystem;
import net.alleza.web.upnp.Ssdp;
import net.alleza.web.upnp.endpoint.UpnpExceptionResolver;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.coyote.http11.AbstractHttp11Protocol;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.tomcat.websocket.server.WsSci;
import org.privovo.utils.cfg.Configurator;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.FrameworkServlet;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

/**
 * The server's start: reads key=value arguments over the defaults, starts the core module and then the servlet
 * container with the core's context as parent: Spring MVC for the controllers, Spring WS on /soap.
 */
public class AlleZaServer {

	private LimboModuleCore core;
	private Tomcat tomcat;
	private Ssdp ssdp;

	public static void main(String[] args) throws Exception {
		Configurator.argsToSystemProps(args);
		AlleZaServer server = new AlleZaServer();
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		server.tomcat.getServer().await();
	}

	public void start() throws Exception {
		Configurator.readSystemPropertiesFromClasspath("/lm-core.properties");
		Path data = Configurator.resolveCheckCreateDirectory(System.getProperty("lm.dir.data"), null);
		System.setProperty("lm.dir.data", data.toAbsolutePath().toString());
		core = new LimboModuleCore();
		core.start(null);
		ApplicationContext parent = ((LimboModuleCoreContext) core.ctx()).applicationContext();

		tomcat = new Tomcat();
		tomcat.setBaseDir(data.resolve("tomcat").toString());
		tomcat.setPort(Integer.parseInt(System.getProperty("lm.http.port")));
		// lm.net.bind: both connectors on that address (none: all addresses)
		String bind = parent.getBean(ServiceNetwork.class).getBind();
		Connector http = tomcat.getConnector();
		if (bind != null)
			http.setProperty("address", bind);
		Context ctx = tomcat.addContext("", null);
		// JSR-356 container for the console WebSocket (WebSocketConsole, through the mvc servlet)
		ctx.addServletContainerInitializer(new WsSci(), null);

		AnnotationConfigWebApplicationContext mvc = new AnnotationConfigWebApplicationContext();
		mvc.setParent(parent);
		mvc.register(WebConfig.class);
		Tomcat.addServlet(ctx, "mvc", new DispatcherServlet(mvc)).setLoadOnStartup(1);
		ctx.addServletMappingDecoded("/", "mvc");

		// The login of every request: the bean "filterLogin" of the MVC context, found once the DispatcherServlet has started.
		DelegatingFilterProxy login = new DelegatingFilterProxy("filterLogin");
		login.setContextAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "mvc");
		FilterDef loginDef = new FilterDef();
		loginDef.setFilterName("login");
		loginDef.setFilter(login);
		ctx.addFilterDef(loginDef);
		FilterMap loginMap = new FilterMap();
		loginMap.setFilterName("login");
		loginMap.addURLPattern("/*");
		ctx.addFilterMap(loginMap);

		AnnotationConfigWebApplicationContext ws = new AnnotationConfigWebApplicationContext();
		ws.setParent(parent);
		ws.register(UpnpExceptionResolver.class);
		ws.scan("net.alleza.web.upnp.endpoint");
		Tomcat.addServlet(ctx, "soap", new MessageDispatcherServlet(ws)).setLoadOnStartup(1);
		ctx.addServletMappingDecoded("/soap", "soap");

		https(parent.getBean(ServiceCertificate.class), bind);
		tomcat.start();
		ssdp = new Ssdp(parent.getBean(ServiceSystem.class).infoExtended(), parent.getBean(ServiceNetwork.class), http.getPort());
		ssdp.start();
	}

	/** HTTPS on lm.https.port with the certificate's key store: added with the first key store, reloaded on each change. */
	private void https(ServiceCertificate certs, String bind) {
		Connector https = new Connector();
		if (bind != null)
			https.setProperty("address", bind);
		https.setPort(Integer.parseInt(System.getProperty("lm.https.port")));
		https.setScheme("https");
		https.setSecure(true);
		https.setProperty("SSLEnabled", "true");
		SSLHostConfig ssl = new SSLHostConfig();
		SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.UNDEFINED);
		ssl.addCertificate(cert);
		https.addSslHostConfig(ssl);
		CertificateChangeListener load = () -> {
			cert.setCertificateKeystore(certs.getKeyStore());
			cert.setCertificateKeyPassword(certs.getKeyPass());
			if (https.getState() == LifecycleState.NEW)
				tomcat.getService().addConnector(https);
			else
				((AbstractHttp11Protocol<?>) https.getProtocolHandler()).reloadSslHostConfigs();
		};
		if (certs.getKeyStore() != null)
			load.onCertificateChanged();
		certs.addListener(load);
	}

	public void stop() {
		ssdp.stop();
		try {
			tomcat.stop();
			tomcat.destroy();
		} catch (LifecycleException e) {
			Loggy.SYSTEM.warn("Stopping the servlet container failed. {}", e.getMessage());
		}
		core.stop();
	}
}
