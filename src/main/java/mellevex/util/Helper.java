package mellevex.util;

import mellevex.imsession.IMEnvBase;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small static helpers.
 */
public class Helper
{
	/**
	 * @return the file's lines joined by "\n", with no newline after the last.
	 */
	public static String readTextFile(String spath) throws IOException
	{
		return String.join("\n",Files.readAllLines(Paths.get(spath)));
	}

	/**
	 * Encodes &amp; &lt; &gt; and &quot;.
	 * @param bspaces also turn spaces into &amp;nbsp;
	 * @param bbreaks also turn line breaks into &lt;br&gt;
	 */
	public static String htmlEncode(String s, boolean bspaces, boolean bbreaks)
	{
		StringBuilder sb=new StringBuilder();
		for(char c:s.toCharArray()){
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case ' ': sb.append(bspaces?"&nbsp;":" "); break;
				case '\r': if(!bbreaks) sb.append(c); break;
				case '\n': sb.append(bbreaks?"<br>":"\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of sfind, in any case.
	 */
	public static String replaceCaseInsensitively(String s, String sfind, String sreplacement)
	{
		return Pattern.compile(Pattern.quote(sfind),Pattern.CASE_INSENSITIVE).matcher(s)
				.replaceAll(Matcher.quoteReplacement(sreplacement));
	}

	/**
	 * Prints to standard error when the DEBUG setting is true.
	 */
	public static void DEBUG(String smessage)
	{
		if("true".equals(IMEnvBase.getEnv("DEBUG")))
			System.err.println(smessage);
	}
}
