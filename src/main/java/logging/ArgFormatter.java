/*
 * Turns a log call's argument array into printable lines and prints each one. format runs
 * formatArgs, which converts each argument to text through the Stringifier, then splitLines, which
 * joins the pieces with single spaces and starts a new line at each embedded newline. Every
 * resulting line goes to the LogPrinter with the same level and tag.
 */
package logging;

import java.util.ArrayList;

import logging.api.LogLevel;
import logging.api.LogPrinter;
import logging.format.Stringifier;
import logging.pipeline.MessageFormatter;

public class ArgFormatter implements MessageFormatter{
    private static final String[] nullArray=new String[]{"null"};
    private static final String[] emptyArray=new String[]{"[]"};

    private Stringifier stringifier;

    public ArgFormatter(Stringifier stringifier){
        this.stringifier=stringifier;
    }

    private String[] formatArgs(Object[] objs){
        // A null argument array prints as the single line "null", while an empty array prints
        // "[]".
        if(objs==null){
            return nullArray;
        }
        if(objs.length==0){
            return emptyArray;
        }
        String[] strs=new String[objs.length];
        for (int i = 0; i < objs.length; i++) {
            strs[i]=stringifier.stringify(objs[i]);
        }
        return strs;
    }

    private String[] splitLines(String[] strs){
        final String sep=" ";
        final String newline="\n";

        ArrayList<String> array = new ArrayList<>();
        StringBuilder sb=new StringBuilder();
        // Suppresses the space separator before the first piece of each output line, including
        // after a piece that ended in a newline.
        boolean newLine=true;
        for (int i = 0; i < strs.length; i++) {
            String str = strs[i];
            if(str==null)str="";
            if(newLine){
                newLine=false;
            }else {
                sb.append(sep);
            }
            if(str.contains(newline)){
                // Example ["a","b\nc","d"] gives "a b" then "c d": "b" closes the first line and
                // "c" opens the next one, which later gets " d".
                String[] parts=str.split(newline);
                for (int j = 0; j < parts.length; j++) {
                    sb.append(parts[j]);
                    if(j<parts.length-1){
                        array.add(sb.toString());
                        sb=new StringBuilder();
                    }else if(j==parts.length-1 && str.endsWith(newline)){
                        array.add(sb.toString());
                        sb=new StringBuilder();
                        newLine=true;
                    }
                }
            }else {
                sb.append(str);
            }
        }
        // The open buffer is always flushed, so at least one line is printed even when it is
        // empty.
        array.add(sb.toString());

        return array.toArray(new String[0]);
    }

    @Override
    public void format(LogLevel level, String tag, Object[] args, LogPrinter printer) {
        String[] strArray = formatArgs(args);
        String[] lines = splitLines(strArray);
        for (int i = 0; i < lines.length; i++) {
            printer.print(level,tag,lines[i]);
        }
    }
}
