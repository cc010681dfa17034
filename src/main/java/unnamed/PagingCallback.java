package unnamed;

/**
 * Paging hooks that the list fragment calls before reloading and loading more.
 */
public interface PagingCallback
{
	/**
	 Called before reload data
	 */
    void  prepareReload();
	
	/**
	 Returns whether current page is last page
	 
	 @return boolean
	 */
	boolean isLastPage();
	
}
