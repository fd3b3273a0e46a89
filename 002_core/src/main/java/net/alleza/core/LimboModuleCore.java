/*
 * Turns the core into a loadable module: start builds a Spring context from the lm-core-spring.xml
 * classpath resource and wraps it in a LimboModuleCoreContext, which ctx() hands out, and stop
 * closes that context. The ctxs argument is ignored.
 */
package net.alleza.core;

import java.util.Map;

import net.alleza.core.api.module.LimboModule;
import net.alleza.core.api.module.LimboModuleCoreContext;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

public class LimboModuleCore implements LimboModule {

    private ConfigurableApplicationContext ctx;
    private LimboModuleCoreContext limboModuleCoreContext;

    @Override
    public String getName() {
        return "core";
    }

    @Override
    public String getDescription() {
        return "The heart and soul of AlleZa";
    }

    @Override
    public void start(Map<String, Object> ctxs) {
        ctx = new GenericXmlApplicationContext("classpath:lm-core-spring.xml");
        limboModuleCoreContext = new LimboModuleCoreContext(ctx);
    }


    @Override
    public void stop() {
        // Both fields stay null until start runs, so calling stop or ctx first fails.
        ctx.close();
    }

    @Override
    public Object ctx() {
        return limboModuleCoreContext;
    }

}
