/* Stand-in for the engine's native library (libMassEffect.so), which is not here: it exports
 * nothing, so that the activity's System.loadLibrary("MassEffect") succeeds. */
