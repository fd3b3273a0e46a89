/*
 * Carries out IoT actions: HTTP GET, HTTP POST or a UDP datagram. execute fills the action's URL
 * and content from templates using the given value, sends the request without using any reply, and
 * turns failures into BackendEx. executeFetch sends the action's stored URL and content without
 * templating, through the separate basic RestTemplate, and returns the response body.
 * Collaborators come from Spring injection or from the setters.
 */
package net.alleza.core.iot;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collection;

import net.alleza.api.common.KeyValueString;
import net.alleza.api.iot.action.Action;
import net.alleza.api.iot.action.ActionHttpGet;
import net.alleza.api.iot.action.ActionHttpPost;
import net.alleza.api.iot.action.ActionUdp;
import net.alleza.api.iot.data.LmValue;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;
import net.alleza.core.api.iot.BackendEx;
import net.alleza.core.api.iot.BackendMsg;
import net.alleza.core.template.Templator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.client.UnknownHttpStatusCodeException;

public class ActionExecutor {

    /**
     * Used by the execute methods, which ignore the response.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Used by the executeFetch methods, which return the response body.
     */
    @Autowired
    @Qualifier("restTemplateBasic")
    private RestTemplate restTemplateBasic;

    @Autowired
    private Templator templator;

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public void setRestTemplateBasic(RestTemplate restTemplateBasic) {
        this.restTemplateBasic = restTemplateBasic;
    }

    public void setTemplator(Templator templator) {
        this.templator = templator;
    }

    /**
     * Dispatches on the runtime type to the matching overload. UDP is supported here, but any
     * other subtype throws UnsupportedOperationException. A null action fails every instanceof
     * check and then throws NullPointerException from getClass.
     */
    public void execute(Action action, LmValue value) throws BackendEx, ValidationException {
        if (action instanceof ActionHttpGet) {
            execute((ActionHttpGet) action, value);
        } else if (action instanceof ActionHttpPost) {
            execute((ActionHttpPost) action, value);
        } else if (action instanceof ActionUdp) {
            execute((ActionUdp) action, value);
        } else {
            throw new UnsupportedOperationException("Action not supported yet: " + action.getClass());
        }
    }

    /**
     * Each pair is added with add, so a repeated key becomes several values of one header. Null
     * input yields empty headers.
     */
    private HttpHeaders createHttpHeaders(Collection<KeyValueString> actionHeaders) {
        HttpHeaders headers = new HttpHeaders();
        if (actionHeaders != null) {
            actionHeaders.forEach(e -> headers.add(e.getKey(), e.getValue()));
        }
        return headers;
    }

    public void execute(ActionHttpGet action, LmValue value) throws ValidationException, BackendEx {
        // Templating runs before the try, so a failure there is not turned into BackendEx.
        String url = templator.process(action.getUrl(), value);
        try {
            // A GET has no body, only the headers.
            HttpEntity<String> entity = new HttpEntity<>(null, createHttpHeaders(action.getHeaders()));
            restTemplate.exchange(url, HttpMethod.GET, entity, String.class);
        } catch (IllegalArgumentException e) {
            throw new ValidationException(ValidationGenericMsg.URL_INVALID);
        } catch (RestClientException e) {
            String msg = "Failed to execute HTTP Get backend call to " + url + ". " + e.getMessage();
            // The stack trace is logged only when debug is enabled, so routine failures stay at
            // one line.
            if (Loggy.FILE_IOT.isDebugEnabled()) {
                Loggy.FILE_IOT.warn(msg, e);
            } else {
                Loggy.FILE_IOT.warn(msg);
            }
            // The client exception's message becomes the BackendEx argument, and the exception
            // itself becomes its cause.
            throw new BackendEx(BackendMsg.FAILED, new Object[] { e.getMessage() }, e);
        }
    }

    public void execute(ActionHttpPost action, LmValue value) throws BackendEx {
        String url = templator.process(action.getUrl(), value);
        // Both the URL and the body are templated with the same value.
        String content = templator.process(action.getContent(), value);
        try {
            HttpEntity<String> entity = new HttpEntity<>(content, createHttpHeaders(action.getHeaders()));
            restTemplate.exchange(url, HttpMethod.POST, entity, String.class);
        } catch (RestClientException e) {
            String msg = "Failed to execute HTTP Post backend call to " + url + ". " + e.getMessage();
            if (Loggy.FILE_IOT.isDebugEnabled()) {
                Loggy.FILE_IOT.warn(msg, e);
            } else {
                Loggy.FILE_IOT.warn(msg);
            }
            throw new BackendEx(BackendMsg.FAILED, new Object[] { e.getMessage() }, e);
        }
    }

    public void execute(ActionUdp action, LmValue value) throws BackendEx {
        String content = templator.process(action.getContent(), value);
        // getBytes encodes with the platform default charset.
        byte[] message = content.getBytes();
        try {
            // The host name is resolved here. An unknown host throws UnknownHostException, which
            // is an IOException, so the catch below handles it.
            DatagramPacket packet = new DatagramPacket(message, message.length, InetAddress.getByName(action.getHost()),
                    action.getPort());
            // A new socket is opened for each send and closed by try-with-resources right after.
            // No reply is read.
            try (DatagramSocket sock = new DatagramSocket();) {
                sock.send(packet);
            }
        } catch (RestClientException | IOException e) {
            String msg = "Failed to execute HTTP Post backend call to " + action.getHost() + ":" + action.getPort()
                    + ". " + e.getMessage();
            if (Loggy.FILE_IOT.isDebugEnabled()) {
                Loggy.FILE_IOT.warn(msg, e);
            } else {
                Loggy.FILE_IOT.warn(msg);
            }
            throw new BackendEx(BackendMsg.FAILED, new Object[] { e.getMessage() }, e);
        }
    }

    /**
     * Only the two HTTP types can fetch. A UDP action throws UnsupportedOperationException, like
     * any unknown type.
     */
    public String executeFetch(Action action) throws BackendEx {
        if (action instanceof ActionHttpGet) {
            return executeFetch((ActionHttpGet) action);
        } else if (action instanceof ActionHttpPost) {
            return executeFetch((ActionHttpPost) action);
        } else {
            throw new UnsupportedOperationException("Action not supported yet: " + action.getClass());
        }
    }

    public String executeFetch(ActionHttpGet action) throws BackendEx {
        try {
            HttpEntity<String> entity = new HttpEntity<>(null, createHttpHeaders(action.getHeaders()));
            // Unlike execute, the URL is used as stored, with no templating.
            ResponseEntity<String> resp = restTemplateBasic.exchange(action.getUrl(), HttpMethod.GET, entity,
                    String.class);
            return resp.getBody();
        } catch (HttpStatusCodeException | UnknownHttpStatusCodeException e) {
            throw new BackendEx(BackendMsg.FAILED, new Object[] { e.getMessage() }, e);
        } catch (HttpMessageNotReadableException e) {
            throw new BackendEx(BackendMsg.INVALID, new Object[] { e.getMessage() }, e);
        } catch (Exception e) {
            throw new BackendEx(BackendMsg.CONNECTION, new Object[] { e.getMessage() }, e);
        }
    }

    public String executeFetch(ActionHttpPost action) throws BackendEx {
        try {
            // The content is sent as stored, without templating.
            HttpEntity<String> entity = new HttpEntity<>(action.getContent(), createHttpHeaders(action.getHeaders()));
            ResponseEntity<String> resp = restTemplateBasic.exchange(action.getUrl(), HttpMethod.POST, entity,
                    String.class);
            return resp.getBody();
        } catch (HttpStatusCodeException | UnknownHttpStatusCodeException e) {
            throw new BackendEx(BackendMsg.FAILED, new Object[] { e.getMessage() }, e);
        } catch (HttpMessageNotReadableException e) {
            throw new BackendEx(BackendMsg.INVALID, new Object[] { e.getMessage() }, e);
        } catch (Exception e) {
            throw new BackendEx(BackendMsg.CONNECTION, new Object[] { e.getMessage() }, e);
        }
    }

}
