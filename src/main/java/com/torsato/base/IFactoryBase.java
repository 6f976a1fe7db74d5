/*
 * Lets TorsaTo reach the channel's four parts without knowing their classes.
 */
package com.torsato.base;

/**
 * Made by TorsaTo from the channel's ccn; hands out the channel's parts.
 */
public interface IFactoryBase {

	ILifecycleBase getLifecycle();

	IPayBase getPay();

	ISdkBase getSdk();

	IUserBase getUser();
}
