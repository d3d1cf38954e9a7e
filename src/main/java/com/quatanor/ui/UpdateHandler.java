package com.quatanor.ui;

/**
 * A policy given through the handler factories; its checks run through a HandlerCallback.
 */
public interface UpdateHandler extends UpdatePolicy
{
}
