/*
 * Immutable event that reports an account being added or removed. Construction goes only through
 * the two factories, so an event is never both added and removed. The silent sign-out flag can be
 * true only through the removal factory, and its getter reports it only for removals.
 */
package com.pelnenix.sdk.auth;

public class AccountChangeEvent {

	private final boolean isAccountAdded;
	private final boolean isAccountRemoved;
	private final boolean isSilentSignOut;

	private AccountChangeEvent(boolean isAccountAdded, boolean isAccountRemoved, boolean isSilentSignOut) {
		this.isAccountAdded = isAccountAdded;
		this.isAccountRemoved = isAccountRemoved;
		this.isSilentSignOut = isSilentSignOut;
	}

	public static AccountChangeEvent newAccountAddedEvent() {
		return new AccountChangeEvent(true, false, false);
	}

	public static AccountChangeEvent newAccountRemovedEvent(boolean isSilentSignOut) {
		return new AccountChangeEvent(false, true, isSilentSignOut);
	}

	public boolean isAccountAdded() {
		return isAccountAdded;
	}

	public boolean isAccountRemoved() {
		return isAccountRemoved;
	}

	/**
	 * Identifies whether it was silent sign-out
	 * @return false if isAccountRemoved() is false
	 */
	public boolean isSilentSignOut() {
		// silentSignOut only relevant when isAccountRemoved
		return isAccountRemoved() && isSilentSignOut;
	}
}
