/*
 * Holds the shared PayChecker, created when this class is first loaded through getInstance.
 */
package com.pay.install;

final class PayCheckerHolder
{
  static PayChecker instance = new PayChecker((byte)0);
}
