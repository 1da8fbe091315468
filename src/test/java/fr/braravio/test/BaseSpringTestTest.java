/*
 * Checks that a test of BaseSpringTest runs in a transaction that is rolled back: the inserted row
 * counts as 1 inside it and 0 afterwards.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import org.junit.Test;
import org.springframework.test.context.transaction.AfterTransaction;
import org.springframework.test.context.transaction.BeforeTransaction;

public class BaseSpringTestTest extends BaseSpringTest {

  /**
   * Runs before the transaction opens, so the table outlives the rollback.
   */
  @BeforeTransaction
  public void createTable() {
    jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS item (name VARCHAR(20))");
  }

  @Test
  public void insertsInsideTheTransaction() {
    jdbcTemplate.update("INSERT INTO item (name) VALUES (?)", "Lou");
    assertThat(countRowsInTable("item")).isEqualTo(1);
  }

  @AfterTransaction
  public void rowIsRolledBack() {
    assertThat(countRowsInTable("item")).isEqualTo(0);
  }
}
