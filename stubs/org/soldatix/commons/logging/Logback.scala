// Stand-in for the org.soldatix.commons library: applies a LogConfig to logback-classic.
package org.soldatix.commons.logging

import java.net.URL

import ch.qos.logback.classic.joran.JoranConfigurator
import ch.qos.logback.classic.{Level, LoggerContext}
import org.slf4j.LoggerFactory

class LogConfig {
  var configFile: Option[URL] = None
  var levels: Map[String, String] = Map.empty
}

object Logback {
  def configure(cfg: LogConfig): Unit = {
    val ctx = LoggerFactory.getILoggerFactory.asInstanceOf[LoggerContext]
    cfg.configFile foreach { url =>
      ctx.reset()
      val configurator = new JoranConfigurator
      configurator.setContext(ctx)
      configurator.doConfigure(url)
    }
    // LoggerContext answers the name root with the root logger.
    cfg.levels foreach { case (name, level) => ctx.getLogger(name).setLevel(Level.toLevel(level)) }
  }
}
