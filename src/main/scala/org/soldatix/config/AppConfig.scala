/*
 * Builds the environment from config.xml, configures Logback with levels from its logging.level
 * entries, and returns the environment.
 */
package org.soldatix.config

import org.soldatix.commons.config.Environment
import org.soldatix.commons.logging.{LogConfig, Logback}
import org.soldatix.commons.xml.Document

object AppConfig {

  def init(doc: Document): Environment = {
    val env = AppEnvironment.build(doc)
    val logCfg = new LogConfig
    // A bundled dev logging file applies only when no Logback file was given as a system property.
    if (Environment.isDevMode() && System.getProperty("logback.configurationFile") == null) {
      val devFile = this.getClass.getResource("/logback-dev.xml")
      if (null != devFile) {
        logCfg.configFile = Some(devFile)
      }
    }
    logCfg.levels = env.getNested("logging.level").map(x => (x._1, x._2.toString))
    Logback.configure(logCfg)
    env
  }
}
