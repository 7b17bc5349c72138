package mellevex.layout.datasource;

/**
 * The tables of the layouts' records.
 */
public class DBLayoutFactory
{
	public static final String studyTable="Dcstudy";
}
