package org.soldatix.config

import scala.xml.XML

import org.junit.Assert.{assertEquals, assertFalse}
import org.junit.Test
import org.soldatix.commons.config.Config.{Processor, Provider}
import org.soldatix.commons.config.profile

class BaseModule extends Provider {
  override def properties = Map("module.name" -> "base", "module.shared" -> "base", "app.name" -> "module")
  override def processors = Nil
}

@profile("dev")
class DevModule extends Provider {
  override def properties = Map("module.dev" -> "on")
  override def processors = Nil
}

object LaterModule extends Provider {
  override def properties = Map("module.shared" -> "later")
  override def processors = Seq[Processor]((name, v) => if (name == "greeting") v.toString.toUpperCase else v)
}

object AppEnvironmentTest {
  def doc = XML.load(getClass.getResource("/config.xml"))

  def withProperty[T](name: String, value: String)(body: => T): T = {
    val old = System.setProperty(name, value)
    try body finally if (old == null) System.clearProperty(name) else System.setProperty(name, old)
  }
}

class AppEnvironmentTest {
  import AppEnvironmentTest._

  @Test def buildLayersPropertiesFilesAndModules(): Unit = {
    val env = AppEnvironment.build(doc)
    assertEquals("demo", env.getValue("app.name", null))
    assertEquals("base", env.getValue("module.name", null))
    withProperty("app.name", "cli") { assertEquals("cli", env.getValue("app.name", null)) }
  }

  @Test def callerBaseNamesAndFallback(): Unit = {
    val app = new AppEnvironment
    app.addBaseName("application")
    app.addBaseName("application-dev")
    app.addFallback(Map("module.name" -> "fallback", "shared" -> "fallback"))
    val env = app.build(<config/>)
    assertEquals("app", env.getValue("shared", null))
    assertEquals("demo dev", env.getValue("dev.title", null))
    assertEquals("hello fallback", env.getValue("greeting", null))
  }

  @Test def readsLeavesListsObjectsAndKeys(): Unit = {
    val env = AppEnvironment.build(doc)
    val db = Map("host" -> "localhost", "port" -> 5432)
    assertEquals(Seq(80, 443), env.getValue("app.ports", null))
    assertEquals("none", env.getValue("app.db", "none"))
    assertEquals(db, env.get("app.db", null))
    assertEquals(Set("app.db.host", "app.db.port"), env.keys("app.db").toSet)
    assertEquals(db, env.getNested("app.db"))
  }

  @Test def devModeFileWinsAndRefersToApplication(): Unit = withProperty("soldatix.profiles", "dev") {
    val env = AppEnvironment.build(doc)
    assertEquals("dev", env.getValue("shared", null))
    assertEquals("demo dev", env.getValue("dev.title", null))
  }

  @Test def modulesByProfileOrderAndProcessors(): Unit = {
    val env = AppEnvironment.build(doc)
    assertFalse(env.contains("module.dev"))
    assertEquals("later", env.getValue("module.shared", null))
    assertEquals("HELLO BASE", env.getValue("greeting", null))
    withProperty("soldatix.profiles", "dev") { assertEquals("on", AppEnvironment.build(doc).getValue("module.dev", null)) }
  }

  @Test(expected = classOf[NoSuchElementException])
  def buildWithoutBaseNameThrows(): Unit = new AppEnvironment().build(<config/>)
}
