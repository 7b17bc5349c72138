package mellevex.layout.macro.input;

import mellevex.layout.LayoutPart;
import mellevex.layout.datasource.LayoutDataSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The base of the text macros: a field whose record also keeps an HTML version of its text,
 * in the field &lt;field&gt;_HTML, and the checksum of the text that it was made from, in
 * &lt;field&gt;_CHECKSUM.
 * 
 */
public class TextInputMacro extends GenericDBInputMacro
{
	public TextInputMacro(LayoutPart dbLayoutPart)
	{
		super(dbLayoutPart);
	}

	/**
	 * @return the field's stored HTML version, null where none.
	 */
	protected String getHTMLValue(LayoutDataSource ds)
	{
		return ds.getValue(m_field.m_sfieldID+"_HTML");
	}

	/**
	 * @return the stored checksum of the text that the HTML version was made from.
	 */
	protected String getChecksum(LayoutDataSource ds)
	{
		return ds.getValue(m_field.m_sfieldID+"_CHECKSUM");
	}

	/**
	 * @return the SHA-256 of the text, in hex.
	 */
	public static String createChecksum(String stext)
	{
		try{
			StringBuilder sb=new StringBuilder();
			for(byte b:MessageDigest.getInstance("SHA-256").digest(stext.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x",b));
			return sb.toString();
		}catch(NoSuchAlgorithmException e){
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return true when the checksum is that of the text (which may be null).
	 */
	public static boolean isEquivalent(String stext, String schecksum)
	{
		return stext!=null && schecksum!=null && schecksum.equals(createChecksum(stext));
	}

	/**
	 * @return the text of a &lt;rich&gt;...&lt;/rich&gt; value, tags left out.
	 */
	protected String getText(LayoutDataSource ds, String prelimID)
	{
		String sval=getValue(ds,prelimID);
		return sval==null ? "" : sval.replaceAll("<[^>]*>","");
	}
}
