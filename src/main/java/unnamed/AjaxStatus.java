package unnamed;

/**
 * The status of a request, handed to every request callback; the callbacks read nothing from it.
 */
public class AjaxStatus {
}
