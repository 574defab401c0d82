package treebank.helper;

public class Util {
	
    /**
     * Escapes the five XML special characters one at a time. For example, a<b&c becomes
     * a&lt;b&amp;c, and an existing &amp; becomes &amp;amp;. A null argument throws.
     */
    public static String encode(String s) {
        String ret = "";
        int len = s.length();
        for (int idx = 0 ; idx < len ; idx++) {
            char c = s.charAt(idx);
            switch (c) {
                case '<':
                    ret += "&lt;";
                    continue;
                case '>':
                    ret += "&gt;";
                    continue;
                case '"':
                    ret += "&quot;";
                    continue;
                case '\'':
                    ret += "&apos;";
                    continue;
                case '&':
                    ret += "&amp;";
                 continue;
                default :
                    ret += c;
                    continue;
            }
        }
        
        return ret;
    }
    
}
