package com.app.core.module.router.common;

import uri.UriInitializer;
import uri.UriParams;

/**
 * Adds an Object-taking init next to the UriParams one it inherits.
 */
public interface UriAnnotaionHandlerInit extends UriInitializer {
  void init(Object obj);

  @Override
  void init(UriParams uriParams);
}
