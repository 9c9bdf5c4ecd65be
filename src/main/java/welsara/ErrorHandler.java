package welsara;

// The exception hook that the obfuscated code calls before it rethrows or goes on: it has nothing to do.
final class ErrorHandler {
	static final void onError() {
	}
}
