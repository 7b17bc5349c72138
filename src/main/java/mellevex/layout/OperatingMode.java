package mellevex.layout;

/**
 * Whether a layout is shown to be read or to be edited.
 */
public enum OperatingMode
{
	READING, EDITING
}
