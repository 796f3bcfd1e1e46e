/* Stand-in for the Trinity SDK's native libraries (libtrinity, libc++_shared, libmarsxlog):
 * an empty shared object, so that App's System.loadLibrary calls find a library on the host. */
