/*
 * Callback that PathUtils.visitFiles calls once for each file it reaches.
 */
package unnamed;

import java.io.File;

public interface FileVisitor
{
	void visit(File file);
	
}
