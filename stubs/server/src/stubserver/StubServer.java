// Stand-in for the app's web service: a small SOAP 1.1 server over an in-memory store (JDK only).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's web service (SOAP 1.1, namespace http://biz.com/): answers
 * POST <base>/<Biz name> with an envelope whose Body holds one method element, by calling the
 * public method of that name on class stubserver.<Biz name> (constructor taking the Store, method
 * taking Params and returning the reply text). Pictures the store holds are served at
 * GET /pictures/<name>. Data lives in memory, seeded from the file named by the system property
 * stub.seed (default stubs/server/seed.txt).
 */
public class StubServer {

    public static final String SERVICES_PATH = "/MybidService/services/";
    public static final String PICTURES_PATH = "/pictures/";

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String NAMESPACE = "http://biz.com/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Object> bizzes = new HashMap<>();

    private StubServer(HttpServer server, ExecutorService pool, Store store) {
        this.server = server;
        this.pool = pool;
        this.store = store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println(stub.baseUrl());
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with a store loaded from the seed file. */
    public static StubServer start(int port) throws IOException {
        Store store = Store.fromSeed(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.txt")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        StubServer stub = new StubServer(http, pool, store);
        store.baseHost = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext(SERVICES_PATH, stub::handleSoap);
        http.createContext(PICTURES_PATH, stub::handlePicture);
        http.setExecutor(pool);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8080/MybidService/services/" */
    public String baseUrl() {
        return store.baseHost + SERVICES_PATH;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String bizName = path.substring(path.lastIndexOf('/') + 1);
            Element call = firstElementOfBody(exchange.getRequestBody());
            String method = localName(call);
            Map<String, String> values = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element property = (Element) n;
                    boolean nil = "true".equals(property.getAttributeNS(XSI, "nil"));
                    values.put(localName(property), nil ? null : property.getTextContent());
                }
            }
            String text = call(bizName, method, values);
            send(exchange, 200, "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                    + "<ns:" + method + "Response xmlns:ns=\"" + NAMESPACE + "\"><return>" + escape(text)
                    + "</return></ns:" + method + "Response></soap:Body></soap:Envelope>");
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            if (!(cause instanceof UnknownCallException)) {
                cause.printStackTrace();
            }
            String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
            send(exchange, 500, "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Server</faultcode><faultstring>" + escape(message)
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        }
    }

    /**
     * Answers one request as the SOAP endpoint does (e.g. call("UserBiz", "register", values)):
     * settles the ended auctions, then calls the method while holding the store's lock.
     */
    public String call(String bizName, String method, Map<String, String> values) throws Exception {
        synchronized (store) {
            store.settle();
            return invoke(bizName, method, new Params(values));
        }
    }

    /** Calls method on the Biz instance named bizName; the caller holds the store's lock. */
    private String invoke(String bizName, String method, Params params) throws Exception {
        Object biz = bizzes.get(bizName);
        if (biz == null) {
            Class<?> type;
            try {
                type = bizName.endsWith("Biz") ? Class.forName("stubserver." + bizName) : null;
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null) {
                throw new UnknownCallException("unknown service " + bizName);
            }
            biz = type.getConstructor(Store.class).newInstance(store);
            bizzes.put(bizName, biz);
        }
        Method target;
        try {
            target = biz.getClass().getMethod(method, Params.class);
        } catch (NoSuchMethodException e) {
            target = null;
        }
        if (target == null || target.getReturnType() != String.class) {
            throw new UnknownCallException("unknown method " + bizName + "." + method);
        }
        return (String) target.invoke(biz, params);
    }

    private static Element firstElementOfBody(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(in);
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element call = body == null ? null : firstChild(body, null);
        if (call == null) {
            throw new IllegalArgumentException("no method element in the SOAP Body");
        }
        return call;
    }

    /** The first child element, with the given local name in the SOAP envelope namespace, or any. */
    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null
                    || (name.equals(localName(n)) && SOAP_ENV.equals(n.getNamespaceURI())))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private void handlePicture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PICTURES_PATH.length());
        byte[] data;
        synchronized (store) {
            data = store.pictures.get(name);
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A call naming a Biz or method that does not exist. */
    private static class UnknownCallException extends Exception {
        UnknownCallException(String message) {
            super(message);
        }
    }
}
