/*
 * Builds modules lazily from registered entries and caches the built instances. Each map value is
 * either a ModuleEntry still to be built or the AModule built from it, and loading replaces the
 * entry in place. A read/write lock guards lookups and building. Entries not marked delayed are
 * built as soon as they are registered.
 */
package com.dorvevo.marketmob;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.xmlpull.v1.XmlPullParserException;

public class ModuleManager {
	private Map modules = new HashMap();
	private AMApplication app;
	private ReadWriteLock lock = new ReentrantReadWriteLock(false);

	public ModuleManager(AMApplication app) {
		this.app = app;
	}

	/**
	 * The class needs a public constructor that takes the application and the module name.
	 * initModule runs before the module is stored, so a failing init leaves the entry unbuilt.
	 */
	private AModule instantiateModule(AMApplication app, String moduleName,
			String className) throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			XmlPullParserException {
		AModule module = (AModule) Class.forName(className)
				.getConstructor(new Class[] { AMApplication.class, String.class })
				.newInstance(new Object[] { app, moduleName });
		module.initModule();

		return module;
	}

	private AModule loadModule(String moduleName) throws IOException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, XmlPullParserException {
		Object value = this.modules.get(moduleName);
		AModule module = null;
		if (value != null) {
			if ((value instanceof AModule)) {
				module = (AModule) value;
			} else if ((value instanceof ModuleEntry)) {
				ModuleEntry moduleEntry = (ModuleEntry) value;
				// Dependencies are built depth first, before this module. A dependency name with
				// no map entry yields null and is ignored.
				for (String depName : (ArrayList<String>) moduleEntry
						.getDependencies()) {
					loadModule(depName);
				}
				module = instantiateModule(this.app, moduleName,
						moduleEntry.getClassName());

				if (module != null)
					this.modules.put(moduleName, module);
			}
		}
		return module;
	}

	public AModule getModule(String moduleName) {
		AModule module = null;
		this.lock.readLock().lock();
		try {
			Object value = this.modules.get(moduleName);
			if (value != null) {
				if ((value instanceof AModule)) {
					module = (AModule) value;
				} else if ((value instanceof ModuleEntry)) {
					// A read lock cannot be upgraded, so it is released before the write lock is
					// taken. Another thread may build the module in that gap; loadModule reads the
					// map again and returns that instance instead of building a second one.
					this.lock.readLock().unlock();
					this.lock.writeLock().lock();
					try {
						module = loadModule(moduleName);
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						// The read lock is taken again before the write lock is dropped, which
						// keeps the outer finally's unlock balanced.
						this.lock.readLock().lock();
						this.lock.writeLock().unlock();
					}
				}

			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			this.lock.readLock().unlock();
		}

		return module;
	}

	/**
	 * Only built modules are copied; entries still waiting to be built are left out.
	 */
	public Map getLoadedModules() {
		Map loadedModules = new HashMap();
		for (Map.Entry entry : (Set<Map.Entry>) this.modules.entrySet()) {
			if ((entry.getValue() instanceof AModule)) {
				loadedModules.put(entry.getKey(), entry.getValue());
			}
		}
		return loadedModules;
	}

	public void registerModule(String moduleName, ModuleEntry moduleEntry) {
		this.lock.writeLock().lock();
		try {
			this.modules.put(moduleName, moduleEntry);
			// Non-delayed modules are built right away, while the write lock is still held.
			if (!moduleEntry.isDelayed())
				this.app.getModule(moduleName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	public void destroyAll() {
		this.lock.writeLock().lock();
		try {
			Iterator itr = this.modules.values().iterator();
			while (itr.hasNext()) {
				Object value = itr.next();
				if ((value instanceof AModule)) {
					AModule module = (AModule) value;
					// Built modules are unregistered but stay in the map, and unbuilt entries are
					// not touched.
					module.unregister();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.lock.writeLock().unlock();
		}
	}
}
