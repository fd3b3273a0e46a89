/*
 * Renders FreeMarker template source text against a model object, using the Configuration supplied
 * through setCfg. That Configuration must be set before process is called. Template failures
 * surface as SystemException with the TEMPLATING message.
 */
package net.alleza.core.template;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;

public class TemplatorFreemarker implements Templator {

    private Configuration cfg;

    public void setCfg(Configuration cfg) {
        this.cfg = cfg;
    }

    @Override
    public String process(String templateCode, Object model) {
        if (Loggy.SYSTEM_TEMPLATING.isDebugEnabled())
            Loggy.SYSTEM_TEMPLATING.debug("Processing template: " + templateCode + " with model: " + model);

        // A null template yields null rather than an empty string.
        if (templateCode == null)
            return null;

        StringWriter out = new StringWriter();
        try {
            // The source is parsed anew on every call, as an unnamed template with no caching.
            Template t = new Template(null, templateCode, cfg);
            t.process(model, out);
        } catch (TemplateException e) {
            if (Loggy.SYSTEM_TEMPLATING.isDebugEnabled())
                Loggy.SYSTEM_TEMPLATING.debug("Processing template failed. " + e.getMessageWithoutStackTop());
            // Reports the failing expression followed by the FTL instruction stack; the FreeMarker
            // exception is not attached as the cause.
            throw new SystemException(SystemMsg.TEMPLATING, new Object[]{e.getBlamedExpressionString() + e.getFTLInstructionStack()});
        } catch (IOException e) {
            throw new SystemException(SystemMsg.TEMPLATING, new Object[]{e.getMessage()});
        }

        if (Loggy.SYSTEM_TEMPLATING.isDebugEnabled())
            Loggy.SYSTEM_TEMPLATING.debug("Processed to: " + out);

        return out.toString();
    }
}
