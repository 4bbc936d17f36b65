/*
 * Tests that AppConfig.init sets logger levels from the test config document, and that in dev mode
 * org.devfile gets a level only while logback.configurationFile is unset.
 */
package org.soldatix.config

import ch.qos.logback.classic.{Level, LoggerContext}
import org.junit.Assert.{assertEquals, assertNull}
import org.junit.Test
import org.slf4j.LoggerFactory

import AppEnvironmentTest.{doc, withProperty}

class AppConfigTest {
  private def logger(name: String) = LoggerFactory.getILoggerFactory.asInstanceOf[LoggerContext].getLogger(name)

  @Test def initSetsLoggingLevels(): Unit = {
    AppConfig.init(doc)
    // Setting the level back to null makes the logger inherit again, so the DEBUG level does not
    // leak into other tests.
    try assertEquals(Level.DEBUG, logger("org.demo").getLevel) finally logger("org.demo").setLevel(null)
  }

  @Test def devModeUsesLogbackDevUnlessConfigurationFileIsSet(): Unit = withProperty("soldatix.profiles", "dev") {
    try {
      // The property applies only inside this block, so the second init runs with it cleared.
      withProperty("logback.configurationFile", "none.xml") { AppConfig.init(doc) }
      assertNull(logger("org.devfile").getLevel)
      AppConfig.init(doc)
      assertEquals(Level.ERROR, logger("org.devfile").getLevel)
    } finally logger("org.devfile").setLevel(null)
  }
}
