/*
 * Holds a calculator token's value as a BigDecimal. Power and log10 are computed through doubles,
 * and factorial multiplies in place step by step. Every printed result, from toString and
 * log10Format, goes through one shared formatter that drops grouping and cuts off digits after the
 * fourteenth decimal place.
 */
package com.sun.mrfloat.compoments;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

final class BigNumber
  extends Token {

  private static NumberFormat formatter = NumberFormat.getInstance();

  static {
    formatter.setGroupingUsed(false);
    // DOWN truncates rather than rounds, so 2/3 prints as 0.66666666666666 and not with the last
    // digit raised.
    formatter.setRoundingMode(RoundingMode.DOWN);
    formatter.setMaximumFractionDigits(14);
  }

  public BigDecimal decimalValue;

  public BigNumber(double val) {
    // valueOf takes the double's shortest decimal form, so 0.3 stays 0.3 under the truncating
    // formatter.
    decimalValue = BigDecimal.valueOf(val);
  }

  public BigNumber(String val) {
    this(new BigDecimal(val));
  }

  private BigNumber(BigDecimal val) {
    decimalValue = val;
  }

  public static BigNumber power(BigNumber base, BigNumber exp) {
    return new BigNumber(Math.pow(base.decimalValue.doubleValue(), exp.decimalValue.doubleValue()));
  }

  public static String log10Format(String operand) {
    return formatter.format(Math.log10(Double.parseDouble(operand)));
  }

  public static BigNumber factorial(BigNumber operand) {
    // Rejects fractional input: for 2.5, intValue is 2, which differs from 2.5. Zero or a negative
    // whole number skips the loop and yields 1.
    if (operand.decimalValue.intValue() != operand.decimalValue.doubleValue()) {
      throw new ArithmeticException("\"!\" is not acceptable");
    }
    BigNumber result = new BigNumber(1.0);
    for (int n = operand.decimalValue.intValue(); n > 0; n--) {
      result = result.multiplyBy(new BigNumber(n));
    }
    return result;
  }

  public final BigNumber copy() {
    return new BigNumber(decimalValue);
  }

  /**
   * This changes this object and returns it, which lets factorial build its product in place; call
   * copy() first to keep the original value.
   */
  public final BigNumber multiplyBy(BigNumber other) {
    this.decimalValue = this.decimalValue.multiply(other.decimalValue);
    return this;
  }

  @Override
  public final Object clone() {
    return copy();
  }

  @Override
  public final boolean equals(Object obj) {
    // BigDecimal.equals also compares scale, so 2.0 and 2.00 are not equal here.
    return !(obj instanceof BigNumber) ? false
      : ((BigNumber) obj).decimalValue.equals(decimalValue);
  }

  @Override
  public final String toString() {
    return formatter.format(decimalValue);
  }
}
