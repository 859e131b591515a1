/*
 * Builds tags of the form prefix_name. The name is a Class's simple name, a String as given, or
 * another object's class simple name plus "@" and its hashCode. For example, prefix "app" with a
 * null source yields "app_".
 */
package logging;

public class LogTagBuilder {
    private String prefix;

    public LogTagBuilder(String prefix){
        this.prefix=prefix;
        // A null prefix is replaced so tags never start with "null".
        if(prefix==null){
            this.prefix="default";
        }
    }

    public String buildTag(Object src){
        String tag="";
        if(src==null){
        }else if(src instanceof Class){
            Class<?> clz=(Class<?>)src;
            tag=clz.getSimpleName();
        }else if(src instanceof String){
            tag=(String)src;
        }else {
            tag=src.getClass().getSimpleName()+"@"+src.hashCode();
        }
        return prefix+"_"+tag;
    }
}
