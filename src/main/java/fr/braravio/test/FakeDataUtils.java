/*
 * Produces random test data: e-mail addresses built from fixed name and domain lists, and
 * alphanumeric strings. All methods draw from one Random seeded from the clock, so values change
 * between runs.
 */
package fr.braravio.test;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Fakes entities generator
 */
public abstract class FakeDataUtils {

  private final static Random random = new Random(System.currentTimeMillis());
  private final static List<String> domains =
      Lists.newArrayList("gmail.com", "yahoo.fr", "free.fr", "hotmail.com", "testmail.example");
  private final static List<String> firstNames =
      Lists.newArrayList("Alvy", "Joe", "Mick", "Lou", "Kool", "Kim", "Kelley", "Maureen");
  private final static List<String> lastNames =
      Lists.newArrayList("Singer", "Strummer", "Jones", "Reed", "Keith", "Gordon", "Deal", "Tucker");

  public static String randomEmail() {
    return randomItem(firstNames) + "." + randomItem(lastNames) + random.nextInt(2000) + "@"
        + randomItem(domains);
  }

  public static String randomString() {
    // Twenty characters drawn from letters and digits.
    return RandomStringUtils.random(20, true, true);
  }

  public static String randomString(int length) {
    return RandomStringUtils.random(length, true, true);
  }

  private static String randomItem(List<String> list) {
    // Index is uniform in [0, size); an empty list makes nextInt throw.
    return list.get(random.nextInt(list.size()));
  }
}
