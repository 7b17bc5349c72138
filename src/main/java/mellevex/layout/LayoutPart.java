package mellevex.layout;

import java.util.Properties;

/**
 * One part of a layout file: its ID (may be null) and its properties.
 */
public class LayoutPart
{
	public String m_sID;
	public Properties m_properties;

	public LayoutPart(String sID, Properties properties)
	{
		m_sID=sID;
		m_properties=properties;
	}
}
