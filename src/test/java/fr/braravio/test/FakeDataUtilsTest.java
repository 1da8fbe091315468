/*
 * Checks FakeDataUtils output against patterns: emails shaped like First.Last plus digits at a
 * dotted domain, and alphanumeric strings of 20 characters by default or of the given length.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import org.junit.Test;

public class FakeDataUtilsTest {

  @Test
  public void makesEmailsAndStrings() {
    assertThat(FakeDataUtils.randomEmail().matches("[A-Z][a-z]+\\.[A-Z][a-z]+\\d+@[a-z.]+\\.[a-z]+"))
        .isTrue();
    assertThat(FakeDataUtils.randomString().matches("[A-Za-z0-9]{20}")).isTrue();
    assertThat(FakeDataUtils.randomString(7).matches("[A-Za-z0-9]{7}")).isTrue();
  }
}
