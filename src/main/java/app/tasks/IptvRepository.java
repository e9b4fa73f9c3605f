/*
 * Only forwards the context to ContentRepository, so an instance behaves like a ContentRepository
 * built from that context.
 */
package app.tasks;

import android.content.Context;

/** The local catalogue database under the name most screens use (all members in ContentRepository). */
public class IptvRepository extends ContentRepository {
    public IptvRepository(Context context) {
        super(context);
    }
}
