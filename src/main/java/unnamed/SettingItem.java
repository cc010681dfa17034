/*
 * Plain holder for a settings row: a title and a checked flag, false by default.
 */
package unnamed;

public class SettingItem {
	public String title;
	public boolean checked = false;
	
}
