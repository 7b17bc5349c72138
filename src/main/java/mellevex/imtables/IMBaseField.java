package mellevex.imtables;

/**
 * A field of a record, known by the ID that config.xml gives it.
 */
public class IMBaseField
{
	public String m_sfieldID;

	public IMBaseField(String sfieldID)
	{
		m_sfieldID=sfieldID;
	}
}
