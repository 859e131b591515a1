package http;

/**
 * A server reply that carries HTML text to show, such as today's count.
 */
public class ApiResponse {
    private String html;

    public String getHtml() {
        return html;
    }
}
