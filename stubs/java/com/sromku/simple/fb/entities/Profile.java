// Stand-in for the Simple Facebook library's Profile (sign-in services are not rebuilt): a Facebook account's id, names and e-mail.
package com.sromku.simple.fb.entities;

public class Profile {
	private final String id;
	private final String firstName;
	private final String lastName;
	private final String email;

	public Profile(String id, String firstName, String lastName, String email) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}
}
