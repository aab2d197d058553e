// Stand-in for the Simple Facebook library's Permission (sign-in services are not rebuilt).
package com.sromku.simple.fb;

public enum Permission {
	EMAIL;

	public enum Type {
		READ, PUBLISH
	}
}
