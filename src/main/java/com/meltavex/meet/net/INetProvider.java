package com.meltavex.meet.net;

/**
 * This interface declares no methods.
 */
public interface INetProvider {}
