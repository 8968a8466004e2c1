package com.bo.hooked.advert.provider;

/**
 * Provider of the AppLovin MAX ad network.
 */
public interface IApplovinMaxProvider extends IADProvider {
}
