/*
 * Holds a set of Disposable resources that can be disposed together, following RxJava's container
 * contract: once the group is disposed, anything added is disposed at once. State is a lazily
 * created OpenHashSet and a volatile disposed flag. Each change rechecks the flag under the
 * instance lock, while members are disposed outside the lock. clear empties the group but keeps it
 * usable, and removeDisposed prunes members that were disposed elsewhere.
 */
package net.lorbeno.zjmw.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

public class DisposableGroup implements Disposable, DisposableContainer {
	OpenHashSet<Disposable> resources;
	volatile boolean disposed;

	@Override
	public boolean add(Disposable d) {
		Objects.requireNonNull(d, "disposable is null");
		if (!disposed) {
			synchronized (this) {
				if (!disposed) {

					OpenHashSet<Disposable> set = resources;
					if (set == null) {
						set = new OpenHashSet<>();
						resources = set;
					}

					if (!d.isDisposed()) {
						set.add(d);
					}
					return true;
				}
			}
		}

		d.dispose();
		return false;
	}

	@Override
	public boolean remove(Disposable d) {
		if(delete(d)) {
			d.dispose();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean delete(Disposable d) {
		Objects.requireNonNull(d, "disposable is null");
		if (!disposed) {
			synchronized (this) {
				if (!disposed) {
					OpenHashSet<Disposable> set = resources;
					if (set != null && set.remove(d)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		OpenHashSet<Disposable> set;
		synchronized (this) {
			if (disposed) {
				return;
			}
			disposed = true;
			set = resources;
			resources = null;
		}

		disposeAll(set);
	}

	/**
	 * Disposes everything held, but unlike dispose leaves the group open for new disposables.
	 */
	public void clear() {
		OpenHashSet<Disposable> set;
		synchronized (this) {
			set = disposed ? null : resources;
			resources = null;
		}
		disposeAll(set);
	}

	/**
	 * Every member is disposed even when some of them throw, though fatal errors are rethrown at
	 * once. Afterwards a single failure is rethrown through wrapOrThrow, and two or more as a
	 * CompositeException. The keys array can hold empty slots, which the instanceof check skips.
	 */
	void disposeAll(OpenHashSet<Disposable> set) {
		if (set != null) {
			Object[] as = set.keys();
			List<Throwable> errors = null;

			for (Object o : as) {
				if (o instanceof Disposable) {
					try {
						((Disposable)o).dispose();
					} catch (Throwable ex) {
						Exceptions.throwIfFatal(ex);
						if (errors == null) {
							errors = new ArrayList<>();
						}
						errors.add(ex);
					}
				}
			}

			if (errors != null) {
				if (errors.size() == 1) {
					throw ExceptionHelper.wrapOrThrow(errors.get(0));
				}
				throw new CompositeException(errors);
			}
		}
	}

	/**
	 * The unlocked null check only skips work early. Members that are still live stay in place and
	 * are not disposed.
	 */
	public void removeDisposed() {
		if(resources == null) return;
		synchronized (this) {
			// dispose may have dropped the set since the check above.
			if(resources == null) return;
			for (Object obj : resources.keys()){
				if(obj instanceof Disposable) {
					Disposable d = (Disposable)obj;
					if (d.isDisposed()) {
						resources.remove(d);
					}
				}
			}
		}
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

}
