package net.ralterix;

/**
 * UrlHandler 用户处理不同功能 Url 的处理器
 */
public interface UrlHandler {

    /**
     * 处理url
     */
    boolean handle(String url);

    /**
     * 暂不使用
     */
    void destroy();

}
