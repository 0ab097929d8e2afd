/*
 * Wraps a gzip-encoded entity so its content is read decompressed; the length is reported as
 * unknown (-1) because it differs from the compressed size.
 */
package unnamed;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipEntity extends HttpEntityWrapper {

	public GzipEntity(final HttpEntity entity) {
		super(entity);
	}

	@Override public InputStream getContent() {
		try {
			return new GZIPInputStream(wrappedEntity.getContent());
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override public long getContentLength() {
		return -1;
	}

	/**
	 * Throws any Throwable, checked ones included, unwrapped, so getContent needs no throws
	 * clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
