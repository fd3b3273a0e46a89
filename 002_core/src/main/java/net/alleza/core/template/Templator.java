/*
 * Renders template source text against a model object into a string.
 */
package net.alleza.core.template;

public interface Templator {

    String process(String templateCode, Object model);
}
