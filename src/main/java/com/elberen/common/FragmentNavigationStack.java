/*
 * Stack of FragmentBase screens that were navigated away from, held in a lazily created static
 * instance and reached through static methods. push creates the instance on first use. pop and
 * peek return null, and isEmpty returns true, when nothing has been pushed yet or everything has
 * been popped, instead of throwing EmptyStackException.
 */
package com.elberen.common;

import java.util.Stack;

public class FragmentNavigationStack
{
	private static FragmentNavigationStack instance;
	/**
	 * Keeps each pushed fragment reachable until it is popped or clear is called.
	 */
	Stack<FragmentBase> fragmentStack = new Stack<FragmentBase>();

	private void addToStack(FragmentBase child)
	{
		fragmentStack.push(child);
	}

	private FragmentBase removeFromStack()
	{
		FragmentBase child = fragmentStack.pop();
		return child;
	}

	private boolean isItEmpty()
	{
		return fragmentStack.isEmpty();
	}

	private FragmentBase peekTop()
	{
		return fragmentStack.peek();
	}

	private void clearAll()
	{
		fragmentStack.clear();
	}
	
	public static void push(FragmentBase child)
	{
		if (null == instance)
		{
			instance = new FragmentNavigationStack();
		}
		instance.addToStack(child);
	}

	public static FragmentBase pop()
	{
		FragmentBase topChild = null;
		// For example, with nothing pushed, instance is null and this returns null without
		// creating it.
		if (null != instance && !instance.isItEmpty())
		{
			topChild = instance.removeFromStack();
		}
		return topChild;
	}

	public static FragmentBase peek()
	{
		FragmentBase topChild = null;
		if (null != instance && !instance.isItEmpty())
		{
			topChild = instance.peekTop();
		}
		return topChild;
	}

	public static boolean isEmpty()
	{
		boolean isEmpty = true;
		if (null != instance)
		{
			isEmpty = instance.isItEmpty();
		}
		return isEmpty;
	}

	public static void clear()
	{
		if (null != instance)
		{
			instance.clearAll();
		}
	}
	
}
