/*
 * Empty class with no members.
 */
package com.cytalio.fantasyalarmmlb;

public class InactiveReportActivity
{
}
