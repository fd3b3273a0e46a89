package net.alleza.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import net.alleza.api.addon.FileMixin;
import net.alleza.api.file.File;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * JSON of the REST routes: the mapper writes File with the mix-in the client reads, and comes before the String converter
 * so that a String result (e.g. /api/util/uid) is a JSON string, as the client's Jackson converter expects.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

	public static final ObjectMapper OBJECT_MAPPER = Jackson2ObjectMapperBuilder.json().mixIn(File.class, FileMixin.class).build();

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		converters.removeIf(c -> c instanceof MappingJackson2HttpMessageConverter);
		int idx = 0;
		while (idx < converters.size() && !(converters.get(idx) instanceof StringHttpMessageConverter)) {
			idx++;
		}
		converters.add(idx, new MappingJackson2HttpMessageConverter(OBJECT_MAPPER));
	}

	/** The device's icons (ControllerUpnpDevice): blank placeholders, served without login. */
	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler("/img/**", "/*.ico").addResourceLocations("classpath:/img/");
	}
}
