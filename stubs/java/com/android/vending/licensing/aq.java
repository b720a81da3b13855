// Stand-in for the store's licence library: the checker's callback (c() allows, d() refuses,
// a(ar) reports an application error).
package com.android.vending.licensing;

public interface aq {
	void a();

	void a(ar errorCode);

	void b();

	void c();

	void d();
}
